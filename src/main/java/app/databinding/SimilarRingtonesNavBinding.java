/*
 * Holds the seven required child views of activity_similar_ringtones_nav, whose root is a
 * FrameLayout. The inflate overloads inflate the layout and pass its root to bind. bind finds each
 * child by id in a fixed order and builds the binding only when all seven are present; otherwise
 * it throws for the first missing one. getRoot returns that same root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.peltaria.dialer.R;

/**
 * Binding for R.layout.activity_similar_ringtones_nav: the ringtone pager, its action bar of three
 * buttons, the back button and the banner container under a FrameLayout root.
 */
public final class SimilarRingtonesNavBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialButton contactButton;

  @NonNull
  public final MaterialButton notificationButton;

  @NonNull
  public final MaterialButton ringtoneButton;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * contactButton, notificationButton and ringtoneButton are all MaterialButtons, so argument
   * order alone decides which field gets which button.
   */
  private SimilarRingtonesNavBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsLayout, @NonNull FrameLayout adContainer,
      @NonNull ImageView backButton, @NonNull MaterialButton contactButton,
      @NonNull MaterialButton notificationButton, @NonNull MaterialButton ringtoneButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.adContainer = adContainer;
    this.backButton = backButton;
    this.contactButton = contactButton;
    this.notificationButton = notificationButton;
    this.ringtoneButton = ringtoneButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimilarRingtonesNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root's layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimilarRingtonesNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's root itself, which bind casts to
    // FrameLayout. With true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_similar_ringtones_nav, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null parent with attachToParent true fails here before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimilarRingtonesNavBinding bind(@NonNull View rootView) {
    // A break out of the labeled block leaves id on the first view not found, and the code after
    // the block turns that id into the error.
    int id;
    missingId: {
      id = R.id.actionsLayout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contactButton;
      MaterialButton contactButton = ViewBindings.findChildViewById(rootView, id);
      if (contactButton == null) {
        break missingId;
      }

      id = R.id.notificationButton;
      MaterialButton notificationButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton == null) {
        break missingId;
      }

      id = R.id.ringtoneButton;
      MaterialButton ringtoneButton = ViewBindings.findChildViewById(rootView, id);
      if (ringtoneButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root. adContainer is also a FrameLayout, but it is a child
      // found by id, not the root.
      return new SimilarRingtonesNavBinding((FrameLayout) rootView, actionsLayout, adContainer,
          backButton, contactButton, notificationButton, ringtoneButton, viewPager);
    }
    // Example: if actionsLayout, adContainer and backButton are found but contactButton is not,
    // the exception names contactButton's resource and the remaining three lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
