/*
 * Exposes the ten required views of the fragment_ringtone_nav_item layout under its
 * ConstraintLayout root. These include a CircleLineVisualizer, a SpinKitView, a MaterialCardView,
 * a Guideline, images, text and progress widgets. inflate() creates the tree and passes its root
 * to bind(). bind() resolves each id in a fixed order and builds the binding only when every one
 * is present; otherwise it throws a NullPointerException naming the first missing id. Only the
 * three-argument inflate is provided, so every caller states a parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.peltaria.dialer.R;
import com.gauravk.audiovisualizer.visualizer.CircleLineVisualizer;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBindings;

public final class RingtoneNavItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleLineVisualizer blob;

  @NonNull
  public final MaterialCardView cardViewRingtone;

  @NonNull
  public final FrameLayout frameRingtoneItem;

  /**
   * A Guideline is itself a View in the layout, so it is looked up and required like any other
   * child.
   */
  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView imgLockedStatus;

  @NonNull
  public final ImageView imgPlayPause;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SpinKitView spinKitBuffering;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtSongTitle;

  /**
   * Arguments arrive in the same order bind() resolves them. Reordering the lookups or parameters
   * must keep the two lists matched, since several share a type and a swap would still compile.
   */
  private RingtoneNavItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleLineVisualizer blob, @NonNull MaterialCardView cardViewRingtone,
      @NonNull FrameLayout frameRingtoneItem, @NonNull Guideline guidelineTop,
      @NonNull ImageView imgLockedStatus, @NonNull ImageView imgPlayPause,
      @NonNull ProgressBar progressBar, @NonNull SpinKitView spinKitBuffering,
      @NonNull TextView txtDuration, @NonNull TextView txtSongTitle) {
    this.rootView = rootView;
    this.blob = blob;
    this.cardViewRingtone = cardViewRingtone;
    this.frameRingtoneItem = frameRingtoneItem;
    this.guidelineTop = guidelineTop;
    this.imgLockedStatus = imgLockedStatus;
    this.imgPlayPause = imgPlayPause;
    this.progressBar = progressBar;
    this.spinKitBuffering = spinKitBuffering;
    this.txtDuration = txtDuration;
    this.txtSongTitle = txtSongTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RingtoneNavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root, not parent. That root is what bind()
    // casts and searches. Attaching, if asked, happens afterwards through addView.
    View root = inflater.inflate(R.layout.fragment_ringtone_nav_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RingtoneNavItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so on any break id names the view that failed. For example, with
    // blob through imgLockedStatus all present but imgPlayPause absent, the message reports the
    // imgPlayPause resource. If txtDuration were also missing, it would not be mentioned, since
    // the search stops at the first gap.
    missingId: {
      id = R.id.blob;
      CircleLineVisualizer blob = ViewBindings.findChildViewById(rootView, id);
      if (blob == null) {
        break missingId;
      }

      id = R.id.cardViewRingtone;
      MaterialCardView cardViewRingtone = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRingtone == null) {
        break missingId;
      }

      id = R.id.frameRingtoneItem;
      FrameLayout frameRingtoneItem = ViewBindings.findChildViewById(rootView, id);
      if (frameRingtoneItem == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      // Guideline participates in the same null check, so a layout lacking it fails here even
      // though it draws nothing itself.
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.imgLockedStatus;
      ImageView imgLockedStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgLockedStatus == null) {
        break missingId;
      }

      id = R.id.imgPlayPause;
      // imgPlayPause and imgLockedStatus are both ImageViews; their ids are what keep them apart,
      // so the id constants here must stay paired with the right variable.
      ImageView imgPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayPause == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinKitBuffering;
      SpinKitView spinKitBuffering = ViewBindings.findChildViewById(rootView, id);
      if (spinKitBuffering == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      // txtDuration and txtSongTitle share the TextView type, so the same pairing care applies to
      // these two lookups.
      TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txtSongTitle;
      TextView txtSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSongTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException rather
      // than the missing-view exception.
      return new RingtoneNavItemBinding((ConstraintLayout) rootView, blob, cardViewRingtone,
          frameRingtoneItem, guidelineTop, imgLockedStatus, imgPlayPause, progressBar,
          spinKitBuffering, txtDuration, txtSongTitle);
    }
    // The id here is always the one left by the failing lookup, turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
