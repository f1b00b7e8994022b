// Stand-in for the ad service: the interstitial ad. No interstitial ever loads, so each showAd
// reports at once that none was shown and the caller goes straight on to the action behind it.
package com.nbbcore.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class NbbInterstitialAd {
    private static final String TAG = "NbbInterstitialAd";

    /** Added to the screen's lifecycle; with no ad to load or release it has nothing to do. */
    public final LifecycleObserver lifecycleObserver = (LifecycleEventObserver) (source, event) -> { };

    private NbbInterstitialAd() {
    }

    public static NbbInterstitialAd getInstance(Context context, String adUnitId, int minInterval) {
        return new NbbInterstitialAd();
    }

    /**
     * The result is false (no ad shown) from the start, so an observer gets it as soon as its
     * owner is started.
     */
    public LiveData<Boolean> showAd(Activity activity, boolean canBeSkipped) {
        Log.i(TAG, "no ad: ad service stand-in");
        return new MutableLiveData<>(false);
    }
}
