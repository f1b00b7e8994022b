/*
 * Binds a ConstraintLayout root and three of its children (two AppCompatButtons and a TextView) to
 * typed fields through a single bind method. bind throws a NullPointerException naming the first
 * id it cannot find. The root is kept both privately and as the public container field. No inflate
 * or getRoot is defined, so callers inflate the layout themselves and pass its root to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltaria.dialer.R;

import androidx.viewbinding.ViewBindings;

public final class AskLoveOrNotBinding {
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, published because this class has no getRoot.
   */
  public final ConstraintLayout container;

  /**
   * Bound to R.id.btnNo; veryMuchButton and rateText come from btnVeryMuch and textRate.
   */
  public final AppCompatButton noButton;

  public final AppCompatButton veryMuchButton;

  public final TextView rateText;

  private AskLoveOrNotBinding(ConstraintLayout rootView,
      ConstraintLayout container, AppCompatButton noButton,
      AppCompatButton veryMuchButton, TextView rateText) {
    this.rootView = rootView;
    this.container = container;
    this.noButton = noButton;
    this.veryMuchButton = veryMuchButton;
    this.rateText = rateText;
  }

  public static AskLoveOrNotBinding bind(View rootView) {
    // The root view doubles as the container; the remaining children are looked up by id.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout fails with
      // ClassCastException even when every child exists.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.btnNo;
      AppCompatButton noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.btnVeryMuch;
      AppCompatButton veryMuchButton = ViewBindings.findChildViewById(rootView, id);
      if (veryMuchButton == null) {
        break missingId;
      }

      id = R.id.textRate;
      TextView rateText = ViewBindings.findChildViewById(rootView, id);
      if (rateText == null) {
        break missingId;
      }

      return new AskLoveOrNotBinding((ConstraintLayout) rootView, container, noButton, veryMuchButton,
          rateText);
    }
    // id holds the lookup that returned null. If btnNo and textRate are both absent, the message
    // names btnNo, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
