/*
 * Binds the activity_change_default_dialer_in_system_setttings layout, whose root is a
 * ConstraintLayout, and exposes its single required MaterialButton. inflate() creates the tree and
 * hands it to bind(), which either returns the binding or throws if the button is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltaria.dialer.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class ChangeDefaultDialerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnClose;

  private ChangeDefaultDialerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnClose) {
    this.rootView = rootView;
    this.btnClose = btnClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeDefaultDialerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeDefaultDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. The false flag makes inflate return the layout
    // root itself, which bind() then casts.
    View root = inflater.inflate(R.layout.activity_change_default_dialer_in_system_setttings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeDefaultDialerBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the only way to reach the throw below is a missing btnClose. id then still
    // holds R.id.btnClose, and getResourceName turns it into the full resource name that appears
    // in the message.
    missingId: {
      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The bound view must be a ConstraintLayout, or the cast fails.
      return new ChangeDefaultDialerBinding((ConstraintLayout) rootView, btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
