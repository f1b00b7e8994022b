/*
 * Holds typed references to the call-end summary's views, which bind finds in a fixed order.
 * inflate builds R.layout.call_end unattached, adds the root to the parent when asked, and passes
 * the root to bind. bind checks sixteen required children one after another. The first missing id
 * ends the checks and is reported in a NullPointerException; otherwise the private constructor
 * stores every view once.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.github.abdularis.civ.AvatarImageView;
import com.peltaria.dialer.R;

/**
 * Typed references to the views of R.layout.call_end, the call-end summary.
 */
public final class CallEndBinding {
  /**
   * Returned by getRoot; bind casts the root to FrameLayout at the end, after all the child
   * checks.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final LinearLayout addContactButton;

  @NonNull
  public final LinearLayout addToExistingButton;

  /**
   * Typed as the library's AvatarImageView, so bind needs that class or a subclass at this id.
   */
  @NonNull
  public final AvatarImageView avatarView;

  @NonNull
  public final TextView callStatusText;

  @NonNull
  public final TextView callTimeText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CardView contentCard;

  @NonNull
  public final LinearLayout dialButton;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView numberLabelText;

  @NonNull
  public final LinearLayout slideUpContainer;

  @NonNull
  public final LinearLayout smsButton;

  @NonNull
  public final ImageView unknownCallerIcon;

  /**
   * Private; bind is its only caller and passes views it has already checked for null.
   */
  private CallEndBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainer,
      @NonNull LinearLayout addContactButton,
      @NonNull LinearLayout addToExistingButton,
      @NonNull AvatarImageView avatarView,
      @NonNull TextView callStatusText,
      @NonNull TextView callTimeText,
      @NonNull ImageView closeButton,
      @NonNull CardView contentCard,
      @NonNull LinearLayout dialButton,
      @NonNull TextView durationText,
      @NonNull TextView locationText,
      @NonNull TextView nameText,
      @NonNull TextView numberLabelText,
      @NonNull LinearLayout slideUpContainer,
      @NonNull LinearLayout smsButton,
      @NonNull ImageView unknownCallerIcon) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.addContactButton = addContactButton;
    this.addToExistingButton = addToExistingButton;
    this.avatarView = avatarView;
    this.callStatusText = callStatusText;
    this.callTimeText = callTimeText;
    this.closeButton = closeButton;
    this.contentCard = contentCard;
    this.dialButton = dialButton;
    this.durationText = durationText;
    this.locationText = locationText;
    this.nameText = nameText;
    this.numberLabelText = numberLabelText;
    this.slideUpContainer = slideUpContainer;
    this.smsButton = smsButton;
    this.unknownCallerIcon = unknownCallerIcon;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static CallEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so bind gets the layout root; when a parent is
    // given, the root still gets layout params for that parent's type.
    View root = inflater.inflate(R.layout.call_end, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallEndBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that came back null.
    int id;
    missingId: {
      id = R.id.adContainer;
      // Each lookup searches the root's children and not the root itself; a view of another class
      // at an id throws ClassCastException at this assignment.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.addContactButton;
      LinearLayout addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }
      id = R.id.addToExistingButton;
      LinearLayout addToExistingButton = ViewBindings.findChildViewById(rootView, id);
      if (addToExistingButton == null) {
        break missingId;
      }
      id = R.id.avatarView;
      AvatarImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }
      id = R.id.callStatusText;
      TextView callStatusText = ViewBindings.findChildViewById(rootView, id);
      if (callStatusText == null) {
        break missingId;
      }
      id = R.id.callTimeText;
      TextView callTimeText = ViewBindings.findChildViewById(rootView, id);
      if (callTimeText == null) {
        break missingId;
      }
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.contentCard;
      // The checks run in the same order as the fields, which fixes which id is reported first
      // when several are missing.
      CardView contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }
      id = R.id.dialButton;
      LinearLayout dialButton = ViewBindings.findChildViewById(rootView, id);
      if (dialButton == null) {
        break missingId;
      }
      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }
      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.numberLabelText;
      TextView numberLabelText = ViewBindings.findChildViewById(rootView, id);
      if (numberLabelText == null) {
        break missingId;
      }
      id = R.id.slideUpContainer;
      LinearLayout slideUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (slideUpContainer == null) {
        break missingId;
      }
      id = R.id.smsButton;
      LinearLayout smsButton = ViewBindings.findChildViewById(rootView, id);
      if (smsButton == null) {
        break missingId;
      }
      // Last check; once it passes, every required view is present.
      id = R.id.unknownCallerIcon;
      ImageView unknownCallerIcon = ViewBindings.findChildViewById(rootView, id);
      if (unknownCallerIcon == null) {
        break missingId;
      }

      // A root of another class fails this cast with ClassCastException, even though all the
      // children were found.
      return new CallEndBinding((FrameLayout) rootView, adContainer, addContactButton, addToExistingButton, avatarView, callStatusText, callTimeText, closeButton, contentCard, dialButton, durationText, locationText, nameText, numberLabelText, slideUpContainer, smsButton, unknownCallerIcon);
    }
    // For example, if all the earlier lookups succeed but the SMS button is absent, the message
    // names the resource ending in id/smsButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
