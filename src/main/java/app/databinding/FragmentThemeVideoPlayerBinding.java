/*
 * Binds the fragment_theme_video_player layout: an ExoPlayer PlayerView and a ProgressBar, under a
 * ConstraintLayout root. inflate builds the tree, and bind looks up playerView and then spinner.
 * bind throws with the missing id's resource name, so both fields are non-null on any returned
 * instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.peltaria.dialer.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class FragmentThemeVideoPlayerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressSpinner;

  private FragmentThemeVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerView playerView, @NonNull ProgressBar progressSpinner) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.progressSpinner = progressSpinner;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThemeVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThemeVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but never attaches during inflation; the
    // conditional below attaches and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_theme_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThemeVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.playerView;
      // A view with this id that is not a PlayerView causes ClassCastException here rather than
      // the missing-id exception.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The ProgressBar field is named progressSpinner but is looked up under the id spinner; the
      // layout must keep that id.
      id = R.id.spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      return new FragmentThemeVideoPlayerBinding((ConstraintLayout) rootView, playerView,
          progressSpinner);
    }
    // id holds R.id.playerView or R.id.spinner, whichever lookup broke out first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
