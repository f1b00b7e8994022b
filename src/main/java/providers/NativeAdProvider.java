package providers;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Implemented by a screen whose ad pages take their native ads from it, by index.
 */
public interface NativeAdProvider {
    NativeAd getNativeAd(int index);
}
