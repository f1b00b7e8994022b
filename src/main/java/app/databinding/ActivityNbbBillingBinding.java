/*
 * Binds the activity_nbb_billing layout to two typed fields, the imgClose image and the
 * billingFragmentContainer frame, under a ConstraintLayout root. inflate builds the tree and
 * passes the root to bind. bind checks imgClose first and then the container, and throws with the
 * name of the first id it cannot find, so a returned instance has both fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;

public final class ActivityNbbBillingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout billingFragmentContainer;

  @NonNull
  public final ImageView imgClose;

  /**
   * Takes imgClose before billingFragmentContainer, the reverse of the field declaration order;
   * the call in bind follows this parameter order.
   */
  private ActivityNbbBillingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgClose, @NonNull FrameLayout billingFragmentContainer) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.billingFragmentContainer = billingFragmentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNbbBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNbbBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nbb_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNbbBillingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // The container field is looked up under nbbBillingFragmentContainer. Renaming the field
      // leaves the layout untouched, but renaming this id requires the same change in the layout.
      id = R.id.nbbBillingFragmentContainer;
      FrameLayout billingFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (billingFragmentContainer == null) {
        break missingId;
      }

      return new ActivityNbbBillingBinding((ConstraintLayout) rootView, imgClose,
          billingFragmentContainer);
    }
    // id holds whichever of the two lookups failed. If both views are absent, only imgClose is
    // named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
