/*
 * Exposes the ConstraintLayout root of the activity_custom_theme layout with a required ImageView
 * and FrameLayout child. inflate() builds the tree and passes its root to bind(). bind() resolves
 * the children in a fixed order and returns the binding only when both exist; otherwise it throws,
 * naming the missing id.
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

import com.peltaria.dialer.R;

import androidx.viewbinding.ViewBindings;

public final class CustomThemeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackToMain;

  @NonNull
  public final FrameLayout fragmentContainer;

  private CustomThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBackToMain, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.btnBackToMain = btnBackToMain;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, not parent. Adding it to parent
    // afterwards keeps that root as the object bind() inspects.
    View root = inflater.inflate(R.layout.activity_custom_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomThemeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order. The first null exits the labelled block with id still set
    // to that view's id. If both views were missing, only btnBackToMain would be reported.
    missingId: {
      id = R.id.btnBackToMain;
      ImageView btnBackToMain = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToMain == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException instead of
      // the missing-view exception.
      return new CustomThemeBinding((ConstraintLayout) rootView, btnBackToMain, fragmentContainer);
    }
    // Only reached by a break, so id here is always one of the two ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
