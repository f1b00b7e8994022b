// Stand-in for the ad service: loads a group of native ads for the ringtone pages. None loads,
// so the listener is never called ("no ad") and no ad pages are inserted.
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nbbcore.ads.NbbNativeAdGroup2;

public final class AdGroupLoader {
    private static final String TAG = "AdGroupLoader";
    private static final AdGroupLoader INSTANCE = new AdGroupLoader();

    private AdGroupLoader() {
    }

    public static AdGroupLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void loadAdGroup(Activity activity, NbbNativeAdGroup2.OnAdGroupLoadedListener listener) {
        Log.i(TAG, "no ad: ad service stand-in");
    }
}
