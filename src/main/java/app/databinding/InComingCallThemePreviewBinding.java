/*
 * Binds the fragment_in_coming_call_theme_preview layout and exposes its root and six children:
 * two frame containers, two text views, an image view and a guideline. inflate builds the tree and
 * delegates to bind. bind resolves the six ids in declaration order and constructs the object only
 * when all of them are present. Because the fields are final, one instance always refers to the
 * views it was first bound to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.peltaria.dialer.R;
import androidx.viewbinding.ViewBindings;

public final class InComingCallThemePreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout calleTixViewContainer;

  @NonNull
  public final AppCompatTextView fakeNameOfCaller;

  @NonNull
  public final AppCompatTextView fakeNumberOfCaller;

  @NonNull
  public final ImageView fakePersonProfileImage;

  /**
   * A Guideline is a ConstraintLayout helper view, but bind treats it like any other child, so the
   * layout must give it this id or binding fails.
   */
  @NonNull
  public final Guideline guidelinePhotoTop;

  @NonNull
  public final FrameLayout themePlayerContainer;

  private InComingCallThemePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout calleTixViewContainer,
      @NonNull AppCompatTextView fakeNameOfCaller, @NonNull AppCompatTextView fakeNumberOfCaller,
      @NonNull ImageView fakePersonProfileImage, @NonNull Guideline guidelinePhotoTop,
      @NonNull FrameLayout themePlayerContainer) {
    this.rootView = rootView;
    this.calleTixViewContainer = calleTixViewContainer;
    this.fakeNameOfCaller = fakeNameOfCaller;
    this.fakeNumberOfCaller = fakeNumberOfCaller;
    this.fakePersonProfileImage = fakePersonProfileImage;
    this.guidelinePhotoTop = guidelinePhotoTop;
    this.themePlayerContainer = themePlayerContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InComingCallThemePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InComingCallThemePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the tree, and the addView below does the
    // attaching. A null parent together with attachToParent true makes that call throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_in_coming_call_theme_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InComingCallThemePreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.calleTixViewContainer;
      FrameLayout calleTixViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (calleTixViewContainer == null) {
        break missingId;
      }

      id = R.id.fakeNameOfCaller;
      AppCompatTextView fakeNameOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNameOfCaller == null) {
        break missingId;
      }

      id = R.id.fakeNumberOfCaller;
      AppCompatTextView fakeNumberOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNumberOfCaller == null) {
        break missingId;
      }

      id = R.id.fakePersonProfileImage;
      ImageView fakePersonProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (fakePersonProfileImage == null) {
        break missingId;
      }

      id = R.id.guidelinePhotoTop;
      // The guideline is checked the same way as the visible views, so its absence alone is enough
      // to make bind throw.
      Guideline guidelinePhotoTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePhotoTop == null) {
        break missingId;
      }

      id = R.id.themePlayerContainer;
      FrameLayout themePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (themePlayerContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated or supplied root is not a
      // ConstraintLayout.
      return new InComingCallThemePreviewBinding((ConstraintLayout) rootView,
          calleTixViewContainer, fakeNameOfCaller, fakeNumberOfCaller, fakePersonProfileImage,
          guidelinePhotoTop, themePlayerContainer);
    }
    // For example, if fakePersonProfileImage is missing, three lookups succeed, id stays
    // R.id.fakePersonProfileImage, and the message ends with id/fakePersonProfileImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
