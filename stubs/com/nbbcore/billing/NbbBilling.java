// Stand-in for the billing service (Google Play Billing is not rebuilt here). It answers unpaid:
// the premium subscription is not purchased, no products are offered, and a purchase flow
// completes nothing. Only a test's own call (the ...ForTest methods) may set it otherwise.
package com.nbbcore.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.billing.data.NbbSkuDetails;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class NbbBilling {
    private static final String TAG = "NbbBilling";
    private static NbbBilling instance;

    /** Added by the main screen; with no store to connect to it has nothing to do. */
    public final LifecycleObserver mainActivityLifecycleObserver = (LifecycleEventObserver) (source, event) -> { };
    /** Added by the screens that sell; with no store to connect to it has nothing to do. */
    public final LifecycleObserver billingFragmentViewLifecycleObserver = (LifecycleEventObserver) (source, event) -> { };

    private final Context context;
    /** Products on offer by product id; empty (loaded, nothing offered) from the start. */
    private final MutableLiveData<LinkedHashMap<String, NbbSkuDetails>> skuDetailsCollection =
            new MutableLiveData<>(new LinkedHashMap<>());
    /** Products just purchased; never set, since no purchase completes. */
    private final MutableLiveData<List<NbbSkuDetails>> newPurchaseEvent = new MutableLiveData<>();
    private volatile boolean premiumSubsPurchased = false;

    private NbbBilling(Context context) {
        this.context = context;
    }

    /** One instance per application, so a new application (as in each test) starts unpaid. */
    public static synchronized NbbBilling getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new NbbBilling(app);
        }
        return instance;
    }

    public boolean isPremiumSubsPurchased() {
        return premiumSubsPurchased;
    }

    public LiveData<LinkedHashMap<String, NbbSkuDetails>> getNbbSkuDetailsCollection() {
        return skuDetailsCollection;
    }

    public LiveData<List<NbbSkuDetails>> getNewPurchaseEvent() {
        return newPurchaseEvent;
    }

    /** No store here: nothing is bought and no purchase event follows. */
    public void initiatePurchaseFlow(Activity activity, NbbSkuDetails skuDetails) {
        Log.i(TAG, "purchase of " + skuDetails.sku + " not completed: billing stand-in");
    }

    /** Replacing a subscription completes nothing either. */
    public void initiatePurchaseFlow(Activity activity, NbbSkuDetails skuDetails, boolean replace,
                                     String oldPurchaseToken) {
        Log.i(TAG, "purchase of " + skuDetails.sku + " not completed: billing stand-in");
    }

    /** The first product flagged recommended, or null when none is. */
    public static NbbSkuDetails getRecommendedSkuDetailsFromSkuDetailsCollection(
            Collection<NbbSkuDetails> skuDetailsCollection) {
        for (NbbSkuDetails details : skuDetailsCollection) {
            if (details.isRecommended()) {
                return details;
            }
        }
        return null;
    }

    /** For tests only: offers these products (keyed by their product id). Main thread. */
    @VisibleForTesting
    public void setSkuDetailsForTest(NbbSkuDetails... products) {
        LinkedHashMap<String, NbbSkuDetails> map = new LinkedHashMap<>();
        for (NbbSkuDetails details : products) {
            map.put(details.sku, details);
        }
        skuDetailsCollection.setValue(map);
    }

    /** For tests only: sets whether the premium subscription counts as purchased. */
    @VisibleForTesting
    public void setPremiumSubsPurchasedForTest(boolean purchased) {
        premiumSubsPurchased = purchased;
    }
}
