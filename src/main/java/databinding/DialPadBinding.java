/*
 * Holds typed references to the dial pad layout's views. inflate() inflates R.layout.dial_pad and
 * hands the root to bind(), which looks up each required child by id and throws a
 * NullPointerException naming the first id it cannot find. The private constructor is reached only
 * through bind(), so every field of a returned binding is non-null. The layout root must be a
 * LinearLayout, since bind() casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peltaria.callplus.ui.widgets.DialpadInput;
import com.peltaria.callplus.ui.widgets.DialpadKey;
import com.peltaria.dialer.R;

/**
 * Typed references to the views of R.layout.dial_pad.
 */
public final class DialPadBinding {
  /**
   * The view bind() was given, returned as is by getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addContactButton;

  @NonNull
  public final MaterialButton addNewContactButton;

  @NonNull
  public final MaterialButton addToExistingButton;

  @NonNull
  public final LinearLayout backspaceButton;

  @NonNull
  public final ImageView callButton;

  /**
   * dialKey1 to dialKey12 are twelve separate DialpadKey views. The binding only holds them and
   * sets up no listeners.
   */
  @NonNull
  public final DialpadKey dialKey1;

  @NonNull
  public final DialpadKey dialKey2;

  @NonNull
  public final DialpadKey dialKey3;

  @NonNull
  public final DialpadKey dialKey4;

  @NonNull
  public final DialpadKey dialKey5;

  @NonNull
  public final DialpadKey dialKey6;

  @NonNull
  public final DialpadKey dialKey7;

  @NonNull
  public final DialpadKey dialKey8;

  @NonNull
  public final DialpadKey dialKey9;

  @NonNull
  public final DialpadKey dialKey10;

  @NonNull
  public final DialpadKey dialKey11;

  @NonNull
  public final DialpadKey dialKey12;

  @NonNull
  public final DialpadInput numberInput;

  @NonNull
  public final MaterialButton smsButton;

  @NonNull
  public final FrameLayout suggestionContainer;

  @NonNull
  public final LinearLayout suggestionsPanel;

  /**
   * Private, so the only caller is bind(), after all twenty-one children are found.
   */
  private DialPadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addContactButton,
      @NonNull MaterialButton addNewContactButton,
      @NonNull MaterialButton addToExistingButton,
      @NonNull LinearLayout backspaceButton,
      @NonNull ImageView callButton,
      @NonNull DialpadKey dialKey1,
      @NonNull DialpadKey dialKey2,
      @NonNull DialpadKey dialKey3,
      @NonNull DialpadKey dialKey4,
      @NonNull DialpadKey dialKey5,
      @NonNull DialpadKey dialKey6,
      @NonNull DialpadKey dialKey7,
      @NonNull DialpadKey dialKey8,
      @NonNull DialpadKey dialKey9,
      @NonNull DialpadKey dialKey10,
      @NonNull DialpadKey dialKey11,
      @NonNull DialpadKey dialKey12,
      @NonNull DialpadInput numberInput,
      @NonNull MaterialButton smsButton,
      @NonNull FrameLayout suggestionContainer,
      @NonNull LinearLayout suggestionsPanel) {
    // Stores the found views as given, so the binding keeps the whole view tree reachable for as
    // long as the binding itself is referenced.
    this.rootView = rootView;
    this.addContactButton = addContactButton;
    this.addNewContactButton = addNewContactButton;
    this.addToExistingButton = addToExistingButton;
    this.backspaceButton = backspaceButton;
    this.callButton = callButton;
    this.dialKey1 = dialKey1;
    this.dialKey2 = dialKey2;
    this.dialKey3 = dialKey3;
    this.dialKey4 = dialKey4;
    this.dialKey5 = dialKey5;
    this.dialKey6 = dialKey6;
    this.dialKey7 = dialKey7;
    this.dialKey8 = dialKey8;
    this.dialKey9 = dialKey9;
    this.dialKey10 = dialKey10;
    this.dialKey11 = dialKey11;
    this.dialKey12 = dialKey12;
    this.numberInput = numberInput;
    this.smsButton = smsButton;
    this.suggestionContainer = suggestionContainer;
    this.suggestionsPanel = suggestionsPanel;
  }

  /**
   * Returns the same LinearLayout on every call, typed so callers need no cast.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialPadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to apply to and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view itself afterwards. Passing parent
    // still lets the root's layout parameters be built from the XML.
    View root = inflater.inflate(R.layout.dial_pad, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws a NullPointerException.
      parent.addView(root);
    }
    // All checking happens in bind(), so inflate and bind fail the same way on a layout that lacks
    // a view.
    return bind(root);
  }

  @NonNull
  public static DialPadBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup, so after a break it names the view that was missing.
    int id;
    // Each lookup breaks out of this labelled block on a null result. The return inside runs only
    // when all lookups succeed, so falling past the block means a view is missing.
    missingId: {
      id = R.id.addContactButton;
      // findChildViewById searches the whole subtree under rootView, not only direct children, and
      // never matches the root itself.
      LinearLayout addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.addNewContactButton;
      MaterialButton addNewContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewContactButton == null) {
        break missingId;
      }

      id = R.id.addToExistingButton;
      MaterialButton addToExistingButton = ViewBindings.findChildViewById(rootView, id);
      if (addToExistingButton == null) {
        break missingId;
      }

      id = R.id.backspaceButton;
      LinearLayout backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.callButton;
      ImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      // The lookups run in a fixed order, so when several ids are missing, the error names the
      // first one in this order.
      id = R.id.dialKey1;
      DialpadKey dialKey1 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey1 == null) {
        break missingId;
      }

      id = R.id.dialKey2;
      DialpadKey dialKey2 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey2 == null) {
        break missingId;
      }

      id = R.id.dialKey3;
      DialpadKey dialKey3 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey3 == null) {
        break missingId;
      }

      id = R.id.dialKey4;
      DialpadKey dialKey4 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey4 == null) {
        break missingId;
      }

      id = R.id.dialKey5;
      DialpadKey dialKey5 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey5 == null) {
        break missingId;
      }

      id = R.id.dialKey6;
      DialpadKey dialKey6 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey6 == null) {
        break missingId;
      }

      id = R.id.dialKey7;
      DialpadKey dialKey7 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey7 == null) {
        break missingId;
      }

      id = R.id.dialKey8;
      DialpadKey dialKey8 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey8 == null) {
        break missingId;
      }

      id = R.id.dialKey9;
      DialpadKey dialKey9 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey9 == null) {
        break missingId;
      }

      id = R.id.dialKey10;
      DialpadKey dialKey10 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey10 == null) {
        break missingId;
      }

      id = R.id.dialKey11;
      DialpadKey dialKey11 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey11 == null) {
        break missingId;
      }

      id = R.id.dialKey12;
      DialpadKey dialKey12 = ViewBindings.findChildViewById(rootView, id);
      if (dialKey12 == null) {
        break missingId;
      }

      id = R.id.numberInput;
      DialpadInput numberInput = ViewBindings.findChildViewById(rootView, id);
      if (numberInput == null) {
        break missingId;
      }

      id = R.id.smsButton;
      MaterialButton smsButton = ViewBindings.findChildViewById(rootView, id);
      if (smsButton == null) {
        break missingId;
      }

      id = R.id.suggestionContainer;
      FrameLayout suggestionContainer = ViewBindings.findChildViewById(rootView, id);
      if (suggestionContainer == null) {
        break missingId;
      }

      id = R.id.suggestionsPanel;
      LinearLayout suggestionsPanel = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsPanel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new DialPadBinding((LinearLayout) rootView, addContactButton, addNewContactButton, addToExistingButton, backspaceButton, callButton, dialKey1, dialKey2, dialKey3, dialKey4, dialKey5, dialKey6, dialKey7, dialKey8, dialKey9, dialKey10, dialKey11, dialKey12, numberInput, smsButton, suggestionContainer, suggestionsPanel);
    }
    // getResourceName gives the full package:id/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
