/*
 * Binds an already inflated layout with a ConstraintLayout root that holds the btnMayBeLater and
 * btnOk AppCompatButtons and a textRate text view. Only bind is offered, so the caller inflates
 * the view. bind checks btnMayBeLater, btnOk and textRate in turn and throws naming the first
 * missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;

public final class OpenGooglePlayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnMayBeLater;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView textRate;

  /**
   * contentLayout and rootView receive the same object from bind. With no getRoot method,
   * contentLayout is the public way to reach the root.
   */
  private OpenGooglePlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnMayBeLater, @NonNull AppCompatButton btnOk,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView textRate) {
    this.rootView = rootView;
    this.btnMayBeLater = btnMayBeLater;
    this.btnOk = btnOk;
    this.contentLayout = contentLayout;
    this.textRate = textRate;
  }

  @NonNull
  public static OpenGooglePlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnMayBeLater;
      AppCompatButton btnMayBeLater = ViewBindings.findChildViewById(rootView, id);
      if (btnMayBeLater == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, because findChildViewById searches only
      // below the root; this step cannot break to the missing-id path.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.textRate;
      TextView textRate = ViewBindings.findChildViewById(rootView, id);
      if (textRate == null) {
        break missingId;
      }

      return new OpenGooglePlayBinding((ConstraintLayout) rootView, btnMayBeLater, btnOk, contentLayout,
          textRate);
    }
    // id names the first of btnMayBeLater, btnOk or textRate that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
