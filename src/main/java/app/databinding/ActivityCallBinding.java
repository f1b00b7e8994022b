/*
 * Holds typed references to the call screen's views, which bind finds once in a fixed order of
 * ids. inflate builds R.layout.activity_call without attaching it, adds the root to the parent
 * itself when asked, and then hands the root to bind. bind looks up each required child in turn
 * and wraps the caller block in its own CallerInfoBinding. It then either builds the binding from
 * all of them or throws NullPointerException naming the first id it could not find. Instances come
 * only through bind, so every field is set once and is non-null.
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
import androidx.viewbinding.ViewBindings;
import com.peltaria.callplus.ui.widgets.MarqueeTextView;
import com.peltaria.callplus.ui.widgets.RecordIndicatorView;
import com.peltaria.dialer.R;

/**
 * Typed references to the views of R.layout.activity_call, the call screen. callerInfo is the binding
 * of the included caller block.
 */
public final class ActivityCallBinding {
  /**
   * Exposed through getRoot; bind casts the root to FrameLayout, so a root of another class throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout auxiliaryLayout;

  @NonNull
  public final FrameLayout calleTixContainer;

  @NonNull
  public final LinearLayout callLayout;

  /**
   * A nested binding built by CallerInfoBinding.bind from the view at R.id.callerInfo, not a plain
   * view reference.
   */
  @NonNull
  public final CallerInfoBinding callerInfo;

  @NonNull
  public final LinearLayout dialpadButton;

  @NonNull
  public final FrameLayout endCallButton;

  @NonNull
  public final ImageView holdButton;

  @NonNull
  public final LinearLayout holdLayout;

  @NonNull
  public final MarqueeTextView holdWarning;

  @NonNull
  public final LinearLayout keypadButton;

  @NonNull
  public final LinearLayout mergeButton;

  @NonNull
  public final LinearLayout multiCallLayout;

  @NonNull
  public final ImageView muteButton;

  @NonNull
  public final ImageView recordButton;

  /**
   * Each record view has a Secondary twin, and bind requires both members of every pair.
   */
  @NonNull
  public final ImageView recordButtonSecondary;

  @NonNull
  public final RecordIndicatorView recordIndicator;

  @NonNull
  public final RecordIndicatorView recordIndicatorSecondary;

  @NonNull
  public final TextView recordLabel;

  @NonNull
  public final TextView recordLabelSecondary;

  @NonNull
  public final LinearLayout recordLayout;

  @NonNull
  public final LinearLayout recordLayoutSecondary;

  @NonNull
  public final ImageView speakerButton;

  @NonNull
  public final LinearLayout swapButton;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned non-null.
   */
  private ActivityCallBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout auxiliaryLayout,
      @NonNull FrameLayout calleTixContainer,
      @NonNull LinearLayout callLayout,
      @NonNull CallerInfoBinding callerInfo,
      @NonNull LinearLayout dialpadButton,
      @NonNull FrameLayout endCallButton,
      @NonNull ImageView holdButton,
      @NonNull LinearLayout holdLayout,
      @NonNull MarqueeTextView holdWarning,
      @NonNull LinearLayout keypadButton,
      @NonNull LinearLayout mergeButton,
      @NonNull LinearLayout multiCallLayout,
      @NonNull ImageView muteButton,
      @NonNull ImageView recordButton,
      @NonNull ImageView recordButtonSecondary,
      @NonNull RecordIndicatorView recordIndicator,
      @NonNull RecordIndicatorView recordIndicatorSecondary,
      @NonNull TextView recordLabel,
      @NonNull TextView recordLabelSecondary,
      @NonNull LinearLayout recordLayout,
      @NonNull LinearLayout recordLayoutSecondary,
      @NonNull ImageView speakerButton,
      @NonNull LinearLayout swapButton) {
    this.rootView = rootView;
    this.auxiliaryLayout = auxiliaryLayout;
    this.calleTixContainer = calleTixContainer;
    this.callLayout = callLayout;
    this.callerInfo = callerInfo;
    this.dialpadButton = dialpadButton;
    this.endCallButton = endCallButton;
    this.holdButton = holdButton;
    this.holdLayout = holdLayout;
    this.holdWarning = holdWarning;
    this.keypadButton = keypadButton;
    this.mergeButton = mergeButton;
    this.multiCallLayout = multiCallLayout;
    this.muteButton = muteButton;
    this.recordButton = recordButton;
    this.recordButtonSecondary = recordButtonSecondary;
    this.recordIndicator = recordIndicator;
    this.recordIndicatorSecondary = recordIndicatorSecondary;
    this.recordLabel = recordLabel;
    this.recordLabelSecondary = recordLabelSecondary;
    this.recordLayout = recordLayout;
    this.recordLayoutSecondary = recordLayoutSecondary;
    this.speakerButton = speakerButton;
    this.swapButton = swapButton;
  }

  /**
   * The FrameLayout that bind received as its root.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not resolved against any
   * parent and nothing is attached.
   */
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the returned view is the layout root and not the parent;
    // passing the parent still lets the root's layout params be built for that parent's type.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the view that was missing.
    int id;
    // Leaving this labelled block by break skips the constructor and falls through to the throw
    // below.
    missingId: {
      id = R.id.auxiliaryLayout;
      // findChildViewById searches each child of the root in order and never matches the root
      // itself; with duplicate ids, the first child subtree holding the id wins. The result is
      // cast to the declared type, so a different class at this id throws ClassCastException
      // rather than the missing-view message.
      LinearLayout auxiliaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (auxiliaryLayout == null) {
        break missingId;
      }
      id = R.id.calleTixContainer;
      FrameLayout calleTixContainer = ViewBindings.findChildViewById(rootView, id);
      if (calleTixContainer == null) {
        break missingId;
      }
      id = R.id.callLayout;
      LinearLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }
      id = R.id.callerInfo;
      // Fetched as a plain View because it is the root of the included block.
      View callerInfo = ViewBindings.findChildViewById(rootView, id);
      if (callerInfo == null) {
        break missingId;
      }
      // Any failure inside CallerInfoBinding.bind propagates from here, before the ids below are
      // checked.
      CallerInfoBinding binding_callerInfo = CallerInfoBinding.bind(callerInfo);
      id = R.id.dialpadButton;
      LinearLayout dialpadButton = ViewBindings.findChildViewById(rootView, id);
      if (dialpadButton == null) {
        break missingId;
      }
      id = R.id.endCallButton;
      FrameLayout endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }
      id = R.id.holdButton;
      ImageView holdButton = ViewBindings.findChildViewById(rootView, id);
      if (holdButton == null) {
        break missingId;
      }
      id = R.id.holdLayout;
      LinearLayout holdLayout = ViewBindings.findChildViewById(rootView, id);
      if (holdLayout == null) {
        break missingId;
      }
      id = R.id.holdWarning;
      // Typed as MarqueeTextView, so a plain TextView at this id fails the cast.
      MarqueeTextView holdWarning = ViewBindings.findChildViewById(rootView, id);
      if (holdWarning == null) {
        break missingId;
      }
      id = R.id.keypadButton;
      LinearLayout keypadButton = ViewBindings.findChildViewById(rootView, id);
      if (keypadButton == null) {
        break missingId;
      }
      id = R.id.mergeButton;
      LinearLayout mergeButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeButton == null) {
        break missingId;
      }
      id = R.id.multiCallLayout;
      LinearLayout multiCallLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiCallLayout == null) {
        break missingId;
      }
      id = R.id.muteButton;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }
      id = R.id.recordButton;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }
      // Primary and secondary record views are looked up under separate ids, and each must be
      // present.
      id = R.id.recordButtonSecondary;
      ImageView recordButtonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (recordButtonSecondary == null) {
        break missingId;
      }
      id = R.id.recordIndicator;
      RecordIndicatorView recordIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordIndicator == null) {
        break missingId;
      }
      id = R.id.recordIndicatorSecondary;
      RecordIndicatorView recordIndicatorSecondary = ViewBindings.findChildViewById(rootView, id);
      if (recordIndicatorSecondary == null) {
        break missingId;
      }
      id = R.id.recordLabel;
      TextView recordLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordLabel == null) {
        break missingId;
      }
      id = R.id.recordLabelSecondary;
      TextView recordLabelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (recordLabelSecondary == null) {
        break missingId;
      }
      id = R.id.recordLayout;
      LinearLayout recordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }
      id = R.id.recordLayoutSecondary;
      LinearLayout recordLayoutSecondary = ViewBindings.findChildViewById(rootView, id);
      if (recordLayoutSecondary == null) {
        break missingId;
      }
      id = R.id.speakerButton;
      ImageView speakerButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerButton == null) {
        break missingId;
      }
      // The last lookup; the order of these checks decides which id is reported when several are
      // missing.
      id = R.id.swapButton;
      LinearLayout swapButton = ViewBindings.findChildViewById(rootView, id);
      if (swapButton == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeed; the root cast here is the only check
      // of the root's class.
      return new ActivityCallBinding((FrameLayout) rootView, auxiliaryLayout, calleTixContainer, callLayout, binding_callerInfo, dialpadButton, endCallButton, holdButton, holdLayout, holdWarning, keypadButton, mergeButton, multiCallLayout, muteButton, recordButton, recordButtonSecondary, recordIndicator, recordIndicatorSecondary, recordLabel, recordLabelSecondary, recordLayout, recordLayoutSecondary, speakerButton, swapButton);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing speaker
    // button is reported with a name ending in id/speakerButton.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time, not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
