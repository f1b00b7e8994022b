/*
 * Holds typed references to the six required views of the caller_info layout, whose root is a
 * LinearLayout. Both inflate overloads lead into bind. bind looks up each child by id in a fixed
 * order and builds an instance only when all six are found; otherwise it throws, naming the first
 * missing id. The private constructor sets each field once, so a binding always reflects the view
 * tree it was bound to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.peltaria.dialer.R;

/**
 * Typed references to the views of R.layout.caller_info, the caller block of the call screen.
 */
public final class CallerInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView callDuration;

  @NonNull
  public final TextView callState;

  @NonNull
  public final TextView callerName;

  @NonNull
  public final TextView callerNumber;

  @NonNull
  public final TextView location;

  private CallerInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatar,
      @NonNull TextView callDuration,
      @NonNull TextView callState,
      @NonNull TextView callerName,
      @NonNull TextView callerNumber,
      @NonNull TextView location) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.callDuration = callDuration;
    this.callState = callState;
    this.callerName = callerName;
    this.callerNumber = callerNumber;
    this.location = location;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that match it. Attaching
    // is left to the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.caller_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallerInfoBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      id = R.id.callDuration;
      TextView callDuration = ViewBindings.findChildViewById(rootView, id);
      if (callDuration == null) {
        break missingId;
      }
      id = R.id.callState;
      TextView callState = ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }
      id = R.id.callerName;
      TextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }
      id = R.id.callerNumber;
      TextView callerNumber = ViewBindings.findChildViewById(rootView, id);
      if (callerNumber == null) {
        break missingId;
      }
      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root throws
      // ClassCastException here even when all six children exist.
      return new CallerInfoBinding((LinearLayout) rootView, avatar, callDuration, callState, callerName, callerNumber, location);
    }
    // Example: if avatar and callDuration are found but callState is not, id still holds
    // R.id.callState and the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
