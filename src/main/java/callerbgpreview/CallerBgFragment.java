/*
 * Builds a full incoming-call preview for one theme id. onViewCreated resolves the theme, puts a
 * ThemePlayerFragment in the player container, fills the sample caller from the cache, follows
 * CallerBgController for the number shown, and starts the answer animation chosen in AppSettings;
 * onDestroyView stops that animation and drops the binding.
 */
package callerbgpreview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.ui.calletix.CalleTixManager;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.dialer.R;

import app.contactcache.ContactAvatar;
import app.contactcache.ContactInfoCache;
import app.databinding.InComingCallThemePreviewBinding;
import app.synorio.ThemePlayerFragment;
import callerbg.CallerBgController;
import helpers.ContactUtils;
import settings.AppSettings;

/**
 * A theme as an incoming call shows it: the theme playing full screen with its music, a sample
 * caller (a contact from ContactInfoCache when there is one) with the number the caller
 * background plays for, and the chosen answer animation.
 */
public class CallerBgFragment extends Fragment {

    private InComingCallThemePreviewBinding binding;
    private CalleTixView calleTixView;

    public static CallerBgFragment newInstance(String themeId) {
        Bundle args = new Bundle();
        args.putString("id", themeId);
        CallerBgFragment fragment = new CallerBgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = InComingCallThemePreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String themeId = requireArguments().getString("id");
        CallThemesRepository repository = CallThemesRepository.getInstance(requireContext());
        CallTheme2 theme = repository.findTheme(themeId);
        // Falls back from findTheme to getThemeById and then to the default theme, so theme is
        // non-null for the steps below.
        if (theme == null) {
            theme = repository.getThemeById(themeId);
        }
        if (theme == null) {
            theme = ContactUtils.getInstance(requireContext()).defaultTheme;
        }
        // Only on first creation: after recreation the child fragment manager already holds the
        // restored player fragment, and replacing it would swap it for a new one.
        if (savedInstanceState == null) {
            // Muted is false, so sound follows theme.hasBgm(); the colour value becomes the
            // spinner tint.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                            theme.bgPath, theme.previewPath, theme.videoPath, 0xFFFFF881, false, theme.hasBgm()))
                    .commit();
        }

        // The cache key is the hash of the theme id, so a given theme id always asks for the same
        // avatar; with no avatar the layout's own picture and name stay.
        ContactAvatar avatar = ContactInfoCache.getInstance(requireContext()).getAvatar(theme.id.hashCode());
        if (avatar != null) {
            Glide.with(this).load(avatar.photoUri).placeholder(R.drawable.person_recent).centerCrop()
                    .into(binding.fakePersonProfileImage);
            binding.fakeNameOfCaller.setText(avatar.displayName);
        }
        // Tied to the view lifecycle, so updates stop before onDestroyView clears the binding that
        // showNumber writes to.
        CallerBgController.getInstance(requireContext()).getPlayingNumber()
                .observe(getViewLifecycleOwner(), this::showNumber);

        calleTixView = CalleTixManager.getInstance(requireContext())
                .createAnimationView(AppSettings.getInstance(requireContext()).getCalleTixKey(),
                        R.style.AnimationView_Large_Default);
        binding.calleTixViewContainer.addView(calleTixView);
        calleTixView.restartAnimation();
    }

    private void showNumber(String number) {
        // Both null (controller stopped) and "" (no number) show the sample number string.
        binding.fakeNumberOfCaller.setText(TextUtils.isEmpty(number) ? getString(R.string.fake_phone_number) : number);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped before the reference is dropped; the view itself goes with the rest of the view
        // hierarchy.
        if (calleTixView != null) {
            calleTixView.stopAnimation();
            calleTixView = null;
        }
        binding = null;
    }
}
