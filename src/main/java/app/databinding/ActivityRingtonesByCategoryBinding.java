/*
 * Binds the activity_ringtones_by_category layout: adContainer, imgBackToPrevious, the linTopBar
 * row, recyclerViewRingtones and txtTitle, under a ConstraintLayout root. Both inflate overloads
 * funnel into bind. bind checks the five ids in the same order as the constructor parameters and
 * throws naming the first missing one, so an instance always has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;

public final class ActivityRingtonesByCategoryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView imgBackToPrevious;

  @NonNull
  public final LinearLayout linTopBar;

  @NonNull
  public final RecyclerView recyclerViewRingtones;

  @NonNull
  public final TextView txtTitle;

  /**
   * Only assigns. Callers cannot construct this directly and must go through bind, which checks
   * the non-null fields first.
   */
  private ActivityRingtonesByCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView imgBackToPrevious,
      @NonNull LinearLayout linTopBar, @NonNull RecyclerView recyclerViewRingtones,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.imgBackToPrevious = imgBackToPrevious;
    this.linTopBar = linTopBar;
    this.recyclerViewRingtones = recyclerViewRingtones;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRingtonesByCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRingtonesByCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout params from parent. The parent
    // must be non-null if attaching is requested below.
    View root = inflater.inflate(R.layout.activity_ringtones_by_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRingtonesByCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so an absent adContainer is reported even when later views are also
      // missing.
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.imgBackToPrevious;
      ImageView imgBackToPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgBackToPrevious == null) {
        break missingId;
      }

      id = R.id.linTopBar;
      LinearLayout linTopBar = ViewBindings.findChildViewById(rootView, id);
      if (linTopBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewRingtones;
      // A view with this id that is not a RecyclerView throws ClassCastException here rather than
      // the missing-id exception.
      RecyclerView recyclerViewRingtones = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRingtones == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A different root type throws ClassCastException
      // here, after all five child lookups have passed.
      return new ActivityRingtonesByCategoryBinding((ConstraintLayout) rootView, adContainer,
          imgBackToPrevious, linTopBar, recyclerViewRingtones, txtTitle);
    }
    // The message uses the resource name of the id that failed; for example, an absent title
    // reports a name ending in id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
