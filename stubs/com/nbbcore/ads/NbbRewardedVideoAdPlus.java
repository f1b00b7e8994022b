// Stand-in for the ad service: the rewarded video ad (with a backup interstitial). It never loads
// and never rewards.
package com.nbbcore.ads;

import android.app.Activity;

public class NbbRewardedVideoAdPlus {

    private NbbRewardedVideoAdPlus() {
    }

    public static NbbRewardedVideoAdPlus getInstance(Activity activity, String adUnitId,
                                                     String backupInterstitialAdUnitId) {
        return new NbbRewardedVideoAdPlus();
    }
}
