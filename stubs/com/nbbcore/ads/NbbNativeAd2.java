// Stand-in for the ad service: a native ad. It never loads, so its listener is never called and
// the caller's ad area stays as it was.
package com.nbbcore.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

public class NbbNativeAd2 {
    private static final String TAG = "NbbNativeAd2";

    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);
    }

    public void loadAd(Activity activity, OnAdLoadedListener listener) {
        Log.i(TAG, "no ad: ad service stand-in");
    }
}
