/*
 * Binds the activity_oppo_display_over_others_setting layout, whose only required child is the
 * btnClose MaterialButton under a ConstraintLayout root. Inflation and binding are separate steps,
 * so an existing tree can be passed straight to bind. bind throws if btnClose is missing, so
 * btnClose is never null on a returned instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityOppoDisplayOverOthersSettingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnClose;

  private ActivityOppoDisplayOverOthersSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnClose) {
    this.rootView = rootView;
    this.btnClose = btnClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOppoDisplayOverOthersSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOppoDisplayOverOthersSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added to parent below only
    // when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_oppo_display_over_others_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOppoDisplayOverOthersSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      // A view with this id that is not a MaterialButton throws ClassCastException here rather
      // than taking the missing-id path.
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new ActivityOppoDisplayOverOthersSettingBinding((ConstraintLayout) rootView, btnClose);
    }
    // Converts the failed id, which here can only be R.id.btnClose, into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
