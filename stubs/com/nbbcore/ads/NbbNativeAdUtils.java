// Stand-in for the ad service: lays out a native ad in a container. Never reached with an ad,
// since none loads.
package com.nbbcore.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NbbNativeAdUtils {

    private NbbNativeAdUtils() {
    }

    public static void showAd(Activity activity, ViewGroup container, NativeAd nativeAd, boolean large) {
    }
}
