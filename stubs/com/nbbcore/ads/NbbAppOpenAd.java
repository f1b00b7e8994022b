// Stand-in for the ad service: the app-open ad. No app-open ad is ever shown.
package com.nbbcore.ads;

public final class NbbAppOpenAd {

    private NbbAppOpenAd() {
    }

    /**
     * Screens turn app-open ads off while they are visible. With no ad to show there is nothing
     * to hold back.
     */
    public static void setAdPermittedToShow(String screenName, boolean permitted) {
    }
}
