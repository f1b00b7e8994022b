// Stand-in for the ad service: preloads and hands out the app's native ad. None loads, so the
// listener is never called ("no ad") and the caller's ad area stays hidden.
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nbbcore.ads.NbbNativeAd2;

public final class NativeAdLoader {
    private static final String TAG = "NativeAdLoader";
    private static final NativeAdLoader INSTANCE = new NativeAdLoader();

    private NativeAdLoader() {
    }

    public static NativeAdLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void loadAd() {
        Log.i(TAG, "no ad: ad service stand-in");
    }

    public void loadAd(Activity activity, NbbNativeAd2.OnAdLoadedListener listener) {
        Log.i(TAG, "no ad: ad service stand-in");
    }
}
