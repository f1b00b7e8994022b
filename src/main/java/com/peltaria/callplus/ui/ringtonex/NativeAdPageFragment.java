/*
 * A pager page that shows one native ad. The factory stores a slot index in the arguments.
 * onCreate asks the hosting activity for the ad at that index, and only if the activity implements
 * NativeAdProvider. onViewCreated renders that ad into the inflated layout's root. If the host is
 * not a provider or returns null, the page stays an empty layout.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.RingtoneNavAdBinding;

import com.google.android.gms.ads.nativead.NativeAd;
import com.nbbcore.ads.NbbNativeAdUtils;
import com.nbbcore.log.NbbLog;

import ads.AdGroupLoader;

import providers.NativeAdProvider;

public class NativeAdPageFragment extends Fragment {
    private static String ARG_INDEX = "index";

    private RingtoneNavAdBinding binding;

    private int index;
    private NativeAd nativeAd;
    private AdGroupLoader adGroupLoader;

    /**
     * The index goes through the arguments Bundle rather than a constructor so that it survives
     * when the system recreates the fragment.
     */
    public static NativeAdPageFragment newInstance(int index) {
        final NativeAdPageFragment fragment = new NativeAdPageFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load Native Ad inside this view
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_INDEX);
            // Get this from the activity one by one
            if (requireActivity() instanceof NativeAdProvider) {
                final NativeAdProvider nativeAdProvider =
                        (NativeAdProvider) requireActivity();
                nativeAd = nativeAdProvider.getNativeAd(index);
                if (nativeAd == null) {
                    NbbLog.i("no valid ad");
                }
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the binding
        binding = RingtoneNavAdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for example while the pager keeps it off screen, so
        // the binding is dropped here to stop it holding the destroyed view hierarchy.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Show the ad
        if (nativeAd != null) {
            this.adGroupLoader = AdGroupLoader.getInstance(requireContext());
            NbbNativeAdUtils.showAd(
                    requireActivity(), binding.getRoot(), nativeAd, true);
        }
    }
}
