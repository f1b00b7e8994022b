// Stand-in for the ad service: the banner ad. No banner ever loads; the container stays empty.
package com.nbbcore.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

public final class NbbBannerAd {
    private static final String TAG = "NbbBannerAd";

    private NbbBannerAd() {
    }

    /**
     * Returns the banner's view for the caller to release in onDestroy. It is never added to
     * {@code container}, because no ad loads.
     */
    public static AdView newInstance(Activity activity, String adUnitId, FrameLayout container) {
        Log.i(TAG, "no ad: ad service stand-in");
        return new AdView();
    }
}
