// Stand-in for the ad service (Google Mobile Ads is not rebuilt here): a banner ad view that never
// loads an ad. Only the members the app calls.
package com.google.android.gms.ads;

public class AdView {

    /** The listener is never called: no ad loads. */
    public void setAdListener(Object listener) {
    }

    public void destroy() {
    }
}
