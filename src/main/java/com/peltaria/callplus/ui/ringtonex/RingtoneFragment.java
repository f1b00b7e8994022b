/*
 * Shows one ringtone as a card with its title, duration, waveform, lock icon and play button.
 * onCreate turns the "ringtone_id" argument into a Ringtone from the repository, so it must run
 * before onViewCreated. onViewCreated fills the views, colours the card from a checksum of the id,
 * and starts two observers on the view lifecycle. The activity-scoped RingtoneViewModel refreshes
 * the lock icon for this id, and the player's state LiveData drives the progress and the play,
 * pause or buffering display. The host activity must implement RingtonePlayerProvider, so every
 * card in that activity listens to the same player state.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.RingtoneNavItemBinding;

import com.bumptech.glide.Glide;
import com.peltaria.dialer.R;
import com.nbbcore.core.Core;

import providers.RingtonePlayerProvider;

import java.nio.charset.StandardCharsets;

import ringtones.Ringtone;

import util.RingtoneDrawables;
import util.RingtoneColors;

import viewmodel.RingtoneViewModel;

public class RingtoneFragment extends Fragment {

    /**
     * Read from the arguments in onCreate; the view-model observer uses it to match updates to
     * this card.
     */
    private String ringtoneId;
    /**
     * Loaded once in onCreate; all view code reads its id, title, duration and url from here.
     */
    private Ringtone ringtone;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private RingtoneNavItemBinding binding;
    private NbbRingtoneRepository repository;
    private RingtoneViewModel viewModel;
    private NbbRingtonePlayer player;

    /**
     * Each click re-reads the stored path from the repository and hands it to the player with the
     * id; the state that comes back through updatePlaybackState sets the icon.
     */
    private void togglePlayback(View view) {
        final String path = repository.getRingtonePath(ringtone.id);
        player.play(ringtone.id, path);
    }

    private void updatePlaybackState(NbbRingtonePlayer.PlayerState state) {
        if (state == null) {
            return;
        }
        // The player reports one state for whatever it plays. A card whose id doesn't match the
        // state's title, ignoring case, falls back to idle: zero progress and the play icon.
        if (ringtone.id.equalsIgnoreCase(state.title)) {
            // Scales the fraction to the 0..1000 range set in onViewCreated and truncates it, so
            // 0.2537 becomes 253.
            final int progress = (int) (state.progress * 1000f);
            binding.progressBar.setProgress(progress);
            // 2: playing, 1: buffering
            if (state.state == 2) {
                binding.spinKitBuffering.setVisibility(View.GONE);
                binding.imgPlayPause.setVisibility(View.VISIBLE);
                Glide.with(requireContext()).load(R.drawable.ic_pause_circle_outline).into(binding.imgPlayPause);
            } else if (state.state == 1) {
                binding.spinKitBuffering.setVisibility(View.VISIBLE);
                binding.imgPlayPause.setVisibility(View.GONE);
            } else {
                binding.spinKitBuffering.setVisibility(View.GONE);
                binding.imgPlayPause.setVisibility(View.VISIBLE);
                Glide.with(requireContext()).load(R.drawable.ic_play_circle_outline).into(binding.imgPlayPause);
            }
        } else {
            binding.progressBar.setProgress(0);
            binding.spinKitBuffering.setVisibility(View.GONE);
            binding.imgPlayPause.setVisibility(View.VISIBLE);
            Glide.with(requireContext()).load(R.drawable.ic_play_circle_outline).into(binding.imgPlayPause);
        }
    }

    public static RingtoneFragment newInstance(String ringtoneId) {
        final RingtoneFragment fragment = new RingtoneFragment();
        final Bundle bundle = new Bundle();
        // This is the same key onCreate reads. Fragment arguments are kept when the system
        // recreates the fragment, so the id survives.
        bundle.putString("ringtone_id", ringtoneId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateLockIcon() {
        final int state = repository.getRingtoneState(ringtone);
        // 2: locked, 1: unlocked
        if (state == 2) {
            binding.imgLockedStatus.setImageResource(R.drawable.ic_locked_status);
            ImageViewCompat.setImageTintList(binding.imgLockedStatus,
                    ContextCompat.getColorStateList(requireContext(), R.color.adaptive_white));
        } else if (state == 1) {
            binding.imgLockedStatus.setImageResource(R.drawable.ic_unlock);
            ImageViewCompat.setImageTintList(binding.imgLockedStatus,
                    ContextCompat.getColorStateList(requireContext(), R.color.unlock_status_green));
        } else {
            // Any other state clears the image, so no lock icon shows.
            binding.imgLockedStatus.setImageResource(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ringtoneId = getArguments().getString("ringtone_id");
        }
        repository = NbbRingtoneRepository.getInstance(requireContext());
        ringtone = repository.getRingtone(ringtoneId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RingtoneNavItemBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are gone at this point. Observers bound to getViewLifecycleOwner are removed
        // with the view, so their callbacks don't reach the nulled binding.
        player = null;
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateLockIcon();
        binding.txtSongTitle.setText(ringtone.title);
        binding.txtDuration.setText(getString(R.string.ringtone_duration, ringtone.duration));
        // The CRC32 of the id's UTF-8 bytes is a fixed seed per id, so the same ringtone gets the
        // same background and wave colours every time. The two getColor calls differ only in their
        // second argument.
        final int idCrc = Core.CRC32(ringtone.id.getBytes(StandardCharsets.UTF_8));
        final int colorBg = RingtoneColors.getColor(requireContext(), true, idCrc, true);
        final int colorWave = RingtoneColors.getColor(requireContext(), false, idCrc, true);
        binding.blob.setRawAudioBytes(Core.waveformBytes(ringtone.url, ringtone.title));
        binding.blob.setColor(colorWave);
        binding.frameRingtoneItem.setBackground(RingtoneDrawables.createBackground(colorBg));
        // Matches the ×1000 scaling in updatePlaybackState.
        binding.progressBar.setMax(1000);

        viewModel = new ViewModelProvider(requireActivity()).get(RingtoneViewModel.class);
        viewModel.getRingtoneLiveData().observe(getViewLifecycleOwner(), new Observer<Ringtone>() {
            @Override
            public void onChanged(Ringtone ringtone) {
                if (ringtone == null) {
                    return;
                }
                // The parameter shadows the field; the match is made against ringtoneId, the
                // argument string, ignoring case.
                if (ringtone.id.equalsIgnoreCase(ringtoneId)) {
                    updateLockIcon();
                }
            }
        });

        binding.imgPlayPause.setOnClickListener(this::togglePlayback);

        // This check runs after the click listener is set but before the player is used. A host
        // without the interface fails here, with the activity's name in the message.
        if (!(requireActivity() instanceof RingtonePlayerProvider)) {
            throw new RuntimeException(requireActivity() + " must implement PlayerProvider");
        }

        player = ((RingtonePlayerProvider) requireActivity()).getRingtonePlayer();

        // LiveData hands an active observer its latest value if one has been set, so a card
        // created mid-play shows the right progress at once.
        player.getStateLiveData().observe(getViewLifecycleOwner(), this::updatePlaybackState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
