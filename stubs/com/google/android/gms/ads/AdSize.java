// Stand-in for the ad service (Google Mobile Ads is not rebuilt here): an ad's size. Nothing reads
// it, since no ad loads.
package com.google.android.gms.ads;

public final class AdSize {

    public AdSize(int width, int height) {
    }
}
