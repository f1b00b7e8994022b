/*
 * Checks the billing singleton's state when no store connection ever completes under Robolectric.
 * Premium is not owned, the product details collection is empty, and both forms of the purchase
 * flow return without recording a purchase event. An instance obtained through an activity also
 * reports no premium.
 */
package com.nbbcore.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nbbcore.billing.data.NbbSkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NbbBillingTest {

    @Test
    public void unpaidByDefaultAndAPurchaseFlowCompletesNothing() throws Exception {
        NbbBilling billing = NbbBilling.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(billing.isPremiumSubsPurchased());
        assertTrue(billing.getNbbSkuDetailsCollection().getValue().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The product details are built from a JSON string that carries only an id, a type and a
        // title.
        NbbSkuDetails premium = new NbbSkuDetails(
                "{\"productId\":\"premium_1y\",\"type\":\"subs\",\"title\":\"Premium (App)\"}");
        billing.initiatePurchaseFlow(activity, premium);
        // The four-argument form adds a flag and a token; like the short form, it must neither
        // throw nor mark anything as bought.
        billing.initiatePurchaseFlow(activity, premium, true, "token");

        assertFalse(NbbBilling.getInstance(activity).isPremiumSubsPurchased());
        assertNull(billing.getNewPurchaseEvent().getValue());
    }
}
