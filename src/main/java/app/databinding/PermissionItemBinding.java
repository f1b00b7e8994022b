/*
 * Wraps the eleven required children of the included permission_item layout, whose root is a
 * LinearLayout. Nothing here inflates, so bind is the only entry point. bind looks up every child
 * in a fixed order and returns a binding only when all are found; otherwise it throws for the
 * first missing one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peltaria.dialer.R;

/**
 * Binding of the included R.layout.permission_item; like the other include bindings it has only
 * bind, applied to the view that the including layout inflated.
 */
public final class PermissionItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton defaultDialerButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView miuiTipImage;

  /**
   * miuiTipLayout, notificationPermission and phonePermission are all LinearLayouts, so swapping
   * them in bind's constructor call would still compile.
   */
  @NonNull
  public final LinearLayout miuiTipLayout;

  @NonNull
  public final TextView miuiTipTitle;

  @NonNull
  public final LinearLayout notificationPermission;

  @NonNull
  public final ProgressBar permissionLoading;

  @NonNull
  public final MaterialButton permitButton;

  @NonNull
  public final LinearLayout phonePermission;

  @NonNull
  public final RelativeLayout relTopBar;

  @NonNull
  public final MaterialButton requestRoleButton;

  /**
   * Three MaterialButtons, three LinearLayouts and two TextViews share types, so argument order is
   * the only thing that ties each view to its field.
   */
  private PermissionItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton defaultDialerButton, @NonNull TextView descriptionText,
      @NonNull ImageView miuiTipImage, @NonNull LinearLayout miuiTipLayout,
      @NonNull TextView miuiTipTitle, @NonNull LinearLayout notificationPermission,
      @NonNull ProgressBar permissionLoading, @NonNull MaterialButton permitButton,
      @NonNull LinearLayout phonePermission, @NonNull RelativeLayout relTopBar,
      @NonNull MaterialButton requestRoleButton) {
    this.rootView = rootView;
    this.defaultDialerButton = defaultDialerButton;
    this.descriptionText = descriptionText;
    this.miuiTipImage = miuiTipImage;
    this.miuiTipLayout = miuiTipLayout;
    this.miuiTipTitle = miuiTipTitle;
    this.notificationPermission = notificationPermission;
    this.permissionLoading = permissionLoading;
    this.permitButton = permitButton;
    this.phonePermission = phonePermission;
    this.relTopBar = relTopBar;
    this.requestRoleButton = requestRoleButton;
  }

  /**
   * Returns the view given to bind, cast to LinearLayout; the binding neither owns nor detaches
   * it.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionItemBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; a break leaves it on the view that was not found.
    int id;
    missingId: {
      // Lookups run in the order of the constructor's parameters, and the first null ends the
      // block.
      id = R.id.defaultDialerButton;
      MaterialButton defaultDialerButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultDialerButton == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.miuiTipImage;
      ImageView miuiTipImage = ViewBindings.findChildViewById(rootView, id);
      if (miuiTipImage == null) {
        break missingId;
      }

      id = R.id.miuiTipLayout;
      LinearLayout miuiTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (miuiTipLayout == null) {
        break missingId;
      }

      id = R.id.miuiTipTitle;
      TextView miuiTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (miuiTipTitle == null) {
        break missingId;
      }

      id = R.id.notificationPermission;
      LinearLayout notificationPermission = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermission == null) {
        break missingId;
      }

      id = R.id.permissionLoading;
      ProgressBar permissionLoading = ViewBindings.findChildViewById(rootView, id);
      if (permissionLoading == null) {
        break missingId;
      }

      id = R.id.permitButton;
      MaterialButton permitButton = ViewBindings.findChildViewById(rootView, id);
      if (permitButton == null) {
        break missingId;
      }

      id = R.id.phonePermission;
      LinearLayout phonePermission = ViewBindings.findChildViewById(rootView, id);
      if (phonePermission == null) {
        break missingId;
      }

      id = R.id.relTopBar;
      RelativeLayout relTopBar = ViewBindings.findChildViewById(rootView, id);
      if (relTopBar == null) {
        break missingId;
      }

      id = R.id.requestRoleButton;
      MaterialButton requestRoleButton = ViewBindings.findChildViewById(rootView, id);
      if (requestRoleButton == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; a root of any other type throws
      // ClassCastException even after all eleven lookups succeed.
      return new PermissionItemBinding((LinearLayout) rootView, defaultDialerButton,
          descriptionText, miuiTipImage, miuiTipLayout, miuiTipTitle, notificationPermission,
          permissionLoading, permitButton, phonePermission, relTopBar, requestRoleButton);
    }
    // Example: if the first six views are found but permissionLoading is not, id is
    // R.id.permissionLoading and the message names that resource. Later views such as permitButton
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
