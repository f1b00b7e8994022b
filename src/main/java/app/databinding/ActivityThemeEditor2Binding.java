/*
 * Binds the views of the activity_theme_editor2 layout to typed final fields, so callers reach
 * them without repeated lookups. Both inflate methods end in bind, and callers holding an already
 * inflated root can call bind directly. bind looks up sixteen children by id in a fixed order. It
 * builds an instance only when all of them are present; otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.callplus.nbbmedia.views.OverallPreviewBar;
import com.peltaria.dialer.R;
import com.peltaria.rangemediaseekbar.widgets.CrystalRangeSeekbar;
import com.peltaria.rangemediaseekbar.widgets.CrystalSeekbar;
import com.google.android.material.button.MaterialButton;
import com.luoye.bzmedia.widget.BZVideoView;

import androidx.viewbinding.ViewBindings;

public final class ActivityThemeEditor2Binding {
  /**
   * Root of the bound tree. It is private and reached only through getRoot, which is what callers
   * place into a window or parent.
   */
  private final LinearLayout rootView;

  /**
   * Bound to R.id.bz_video_view. Several fields here are named differently from their layout ids,
   * so when editing the layout, search for the id used in bind, not the field name.
   */
  public final BZVideoView videoView;

  public final TextView exportPercentageInfo;

  /**
   * Bound to R.id.imgBackToPrevious.
   */
  public final ImageView backButton;

  public final LinearLayout llEffectContainer;

  public final LinearLayout llFilterContainer;

  /**
   * Bound to R.id.ll_shot_container.
   */
  public final LinearLayout shotContainer;

  /**
   * Bound to R.id.onSaveVideo; startPlayerButton below is bound to R.id.startPlayer.
   */
  public final MaterialButton saveVideoButton;

  public final OverallPreviewBar overallPreviewBar;

  public final CrystalRangeSeekbar rangeSeekBar;

  /**
   * Bound to R.id.recyclerViewEffects.
   */
  public final RecyclerView effectsRecyclerView;

  public final CrystalSeekbar seekbarController;

  public final MaterialButton startPlayerButton;

  /**
   * This and the next three TextViews are bound to the ids tv_current_time_info, tv_max_trim_info,
   * tv_min_trim_info and tv_time_info.
   */
  public final TextView currentTimeText;

  public final TextView maxTrimText;

  public final TextView minTrimText;

  public final TextView timeText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * It only stores references and does no lookups.
   */
  private ActivityThemeEditor2Binding(LinearLayout rootView,
      BZVideoView bzVideoView, TextView exportPercentageInfo,
      ImageView imgBackToPrevious, LinearLayout llEffectContainer,
      LinearLayout llFilterContainer, LinearLayout llShotContainer,
      MaterialButton onSaveVideo, OverallPreviewBar overallPreviewBar,
      CrystalRangeSeekbar rangeSeekBar, RecyclerView recyclerViewEffects,
      CrystalSeekbar seekbarController, MaterialButton startPlayer,
      TextView tvCurrentTimeInfo, TextView tvMaxTrimInfo,
      TextView tvMinTrimInfo, TextView tvTimeInfo) {
    this.rootView = rootView;
    this.videoView = bzVideoView;
    this.exportPercentageInfo = exportPercentageInfo;
    this.backButton = imgBackToPrevious;
    this.llEffectContainer = llEffectContainer;
    this.llFilterContainer = llFilterContainer;
    this.shotContainer = llShotContainer;
    this.saveVideoButton = onSaveVideo;
    this.overallPreviewBar = overallPreviewBar;
    this.rangeSeekBar = rangeSeekBar;
    this.effectsRecyclerView = recyclerViewEffects;
    this.seekbarController = seekbarController;
    this.startPlayerButton = startPlayer;
    this.currentTimeText = tvCurrentTimeInfo;
    this.maxTrimText = tvMaxTrimInfo;
    this.minTrimText = tvMinTrimInfo;
    this.timeText = tvTimeInfo;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes get no container to produce layout
   * params, and nothing is attached. The caller must add getRoot to a hierarchy.
   */
  public static ActivityThemeEditor2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityThemeEditor2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while leaving attachment to the next step. parent must be non-null whenever
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_theme_editor2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing child throws only after root has already been added
    // to parent.
    return bind(root);
  }

  public static ActivityThemeEditor2Binding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A break leaves this labeled block as soon as a lookup returns null. id still holds that
    // lookup's value, which the code after the block turns into a name. Reaching the return inside
    // the block means all sixteen lookups succeeded.
    missingId: {
      id = R.id.bz_video_view;
      BZVideoView bzVideoView = ViewBindings.findChildViewById(rootView, id);
      if (bzVideoView == null) {
        break missingId;
      }

      id = R.id.export_percentage_info;
      TextView exportPercentageInfo = ViewBindings.findChildViewById(rootView, id);
      if (exportPercentageInfo == null) {
        break missingId;
      }

      id = R.id.imgBackToPrevious;
      ImageView imgBackToPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgBackToPrevious == null) {
        break missingId;
      }

      id = R.id.ll_effect_container;
      LinearLayout llEffectContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEffectContainer == null) {
        break missingId;
      }

      id = R.id.ll_filter_container;
      LinearLayout llFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFilterContainer == null) {
        break missingId;
      }

      id = R.id.ll_shot_container;
      LinearLayout llShotContainer = ViewBindings.findChildViewById(rootView, id);
      if (llShotContainer == null) {
        break missingId;
      }

      id = R.id.onSaveVideo;
      MaterialButton onSaveVideo = ViewBindings.findChildViewById(rootView, id);
      if (onSaveVideo == null) {
        break missingId;
      }

      id = R.id.overall_preview_bar;
      OverallPreviewBar overallPreviewBar = ViewBindings.findChildViewById(rootView, id);
      if (overallPreviewBar == null) {
        break missingId;
      }

      id = R.id.range_seek_bar;
      CrystalRangeSeekbar rangeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewEffects;
      RecyclerView recyclerViewEffects = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEffects == null) {
        break missingId;
      }

      id = R.id.seekbar_controller;
      CrystalSeekbar seekbarController = ViewBindings.findChildViewById(rootView, id);
      if (seekbarController == null) {
        break missingId;
      }

      id = R.id.startPlayer;
      MaterialButton startPlayer = ViewBindings.findChildViewById(rootView, id);
      if (startPlayer == null) {
        break missingId;
      }

      id = R.id.tv_current_time_info;
      TextView tvCurrentTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTimeInfo == null) {
        break missingId;
      }

      id = R.id.tv_max_trim_info;
      TextView tvMaxTrimInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTrimInfo == null) {
        break missingId;
      }

      id = R.id.tv_min_trim_info;
      TextView tvMinTrimInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTrimInfo == null) {
        break missingId;
      }

      id = R.id.tv_time_info;
      TextView tvTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeInfo == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found. A root that is not a LinearLayout
      // therefore fails with ClassCastException, not with the missing-view error.
      return new ActivityThemeEditor2Binding((LinearLayout) rootView, bzVideoView, exportPercentageInfo,
          imgBackToPrevious, llEffectContainer, llFilterContainer, llShotContainer, onSaveVideo,
          overallPreviewBar, rangeSeekBar, recyclerViewEffects, seekbarController, startPlayer,
          tvCurrentTimeInfo, tvMaxTrimInfo, tvMinTrimInfo, tvTimeInfo);
    }
    // Example: if tv_max_trim_info and tv_time_info are both absent, the break after
    // tv_max_trim_info fires first, so the message names that id. getResourceName returns the
    // package:type/entry form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
