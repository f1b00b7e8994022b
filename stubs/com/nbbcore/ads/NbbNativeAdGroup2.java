// Stand-in for the ad service: a group of native ads. None ever loads.
package com.nbbcore.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NbbNativeAdGroup2 {

    private NbbNativeAdGroup2() {
    }

    public interface OnAdGroupLoadedListener {
        void onAdLoaded(NativeAd[] nativeAds);
    }
}
