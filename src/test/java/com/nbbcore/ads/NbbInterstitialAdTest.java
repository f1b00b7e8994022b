/*
 * Checks that an interstitial ad with nothing loaded still answers a show request, with false, so
 * a screen waiting on that answer can go on to its next step. A real activity is built under
 * Robolectric, and the ad's lifecycle observer is registered on it before the request.
 */
package com.nbbcore.ads;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NbbInterstitialAdTest {

    @Test
    public void noAdGoesStraightOnToTheActionBehindIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NbbInterstitialAd interstitialAd = NbbInterstitialAd.getInstance(activity, "unit", 60);
        activity.getLifecycle().addObserver(interstitialAd.lifecycleObserver);
        List<Boolean> results = new ArrayList<>();

        // As the screens do: observe the result, then run the action whatever it says.
        interstitialAd.showAd(activity, true).observe(activity, results::add);

        // No main-looper idle runs between observe and this check, so the false must already be
        // delivered while the observer is being added.
        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
    }
}
