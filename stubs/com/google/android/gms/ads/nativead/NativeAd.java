// Stand-in for the ad service (Google Mobile Ads is not rebuilt here): a loaded native ad. None is
// ever made, since no ad loads.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
