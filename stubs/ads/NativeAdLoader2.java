// Stand-in for the ad service: the second native-ad loader. None loads, so the listener is never
// called ("no ad").
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.nbbcore.ads.NbbNativeAd2;

public final class NativeAdLoader2 {
    private static final String TAG = "NativeAdLoader2";
    private static final NativeAdLoader2 INSTANCE = new NativeAdLoader2();

    private NativeAdLoader2() {
    }

    public static NativeAdLoader2 getInstance(Context context) {
        return INSTANCE;
    }

    public static NbbNativeAd2 createNativeAd(Activity activity) {
        return new NbbNativeAd2();
    }

    public void loadAd(Fragment fragment, NbbNativeAd2.OnAdLoadedListener listener) {
        Log.i(TAG, "no ad: ad service stand-in");
    }
}
