// Stand-in for the ad service: preloads the app's interstitial. Nothing loads.
package ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAdLoader {
    private static final String TAG = "InterstitialAdLoader";
    private static final InterstitialAdLoader INSTANCE = new InterstitialAdLoader();

    private InterstitialAdLoader() {
    }

    public static InterstitialAdLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void loadAd() {
        Log.i(TAG, "no ad: ad service stand-in");
    }
}
