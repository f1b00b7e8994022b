/*
 * Plays one media path picked from the arguments in a loop and ties the spinner to buffering.
 * newInstance stores every setting in the argument bundle, so they survive recreation.
 * onCreateView tints the spinner, onStart builds a fresh player for getMediaPath's choice, and
 * onStop releases it, so each stop and start cycle begins playback anew. With no usable path no
 * player is made and onStop has nothing to release.
 */
package app.synorio;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

import app.databinding.FragmentThemeVideoPlayerBinding;

/**
 * Plays a theme's media full size, looping: its video, else its preview, else its background
 * media, whichever path is first non-empty. The theme's music (the video's own sound) is heard
 * only when the theme has music and the player is not muted. The spinner, in the given colour,
 * shows while the media loads. The player lives from onStart to onStop.
 */
public class ThemePlayerFragment extends Fragment {

    private static final String ARG_BG_PATH = "bg_path";
    private static final String ARG_PREVIEW_PATH = "preview_path";
    private static final String ARG_VIDEO_PATH = "video_path";
    private static final String ARG_COLOR = "color";
    private static final String ARG_MUTED = "muted";
    private static final String ARG_HAS_BGM = "has_bgm";

    private FragmentThemeVideoPlayerBinding binding;
    @Nullable
    private SimpleExoPlayer player;

    public static ThemePlayerFragment newInstance(String bgPath, String previewPath, String videoPath,
                                                  int color, boolean muted, boolean hasBgm) {
        Bundle args = new Bundle();
        args.putString(ARG_BG_PATH, bgPath);
        args.putString(ARG_PREVIEW_PATH, previewPath);
        args.putString(ARG_VIDEO_PATH, videoPath);
        args.putInt(ARG_COLOR, color);
        args.putBoolean(ARG_MUTED, muted);
        args.putBoolean(ARG_HAS_BGM, hasBgm);
        ThemePlayerFragment fragment = new ThemePlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentThemeVideoPlayerBinding.inflate(inflater, container, false);
        binding.playerView.setUseController(false);
        // The colour argument tints the spinner; a bundle without it yields 0 from getInt.
        binding.progressSpinner.setIndeterminateTintList(ColorStateList.valueOf(requireArguments().getInt(ARG_COLOR)));
        return binding.getRoot();
    }

    /** The path played, or "" when the theme has no media. */
    private String getMediaPath() {
        Bundle args = requireArguments();
        // Checked in this order and the first non-empty path wins: with video "" and preview
        // "/t/p.mp4", "/t/p.mp4" is played even when a background path is set. TextUtils.isEmpty
        // treats null and "" alike.
        for (String key : new String[]{ARG_VIDEO_PATH, ARG_PREVIEW_PATH, ARG_BG_PATH}) {
            String path = args.getString(key);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return "";
    }

    @Override
    public void onStart() {
        super.onStart();
        String path = getMediaPath();
        // No media: hide the spinner and leave player null, which onStop relies on to skip the
        // release.
        if (path.isEmpty()) {
            binding.progressSpinner.setVisibility(View.GONE);
            return;
        }
        Bundle args = requireArguments();
        // Sound needs both a theme with music and not muted: hasBgm true with muted false gives
        // volume 1; any other mix plays silently at volume 0.
        boolean sound = args.getBoolean(ARG_HAS_BGM) && !args.getBoolean(ARG_MUTED);
        player = new SimpleExoPlayer.Builder(requireContext()).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // A state change can still arrive after onDestroyView has cleared the binding.
                if (binding != null) {
                    binding.progressSpinner.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }
        });
        binding.playerView.setPlayer(player);
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        player.setMediaItem(MediaItem.fromUri(uri));
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(sound ? 1f : 0f);
        // Asking to play before prepare means playback starts as soon as the media is ready, with
        // no further call.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // The view lets go of the player before it is released and dropped, so a later onStart
            // can attach a new one.
            binding.playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
