/*
 * Checks the billing screen against what NbbBilling holds. With no product details set, the
 * subscription fragment keeps its loading view up, its list is hidden and empty, and nothing
 * counts as bought. With two products set through setSkuDetailsForTest before the activity is
 * built, the list shows them in the order given with their titles trimmed, and a tap on the first
 * row's button starts a purchase. That purchase is logged under the NbbBilling tag as not
 * completed, so premium stays off.
 */
package com.peltaria.callplus.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.billing.ui.SubscriptionFragment;

@RunWith(RobolectricTestRunner.class)
public class NbbBillingActivityTest {

    @Test
    public void onTheStandInTheScreenStaysLoadingAndNothingIsBought() {
        NbbBillingActivity activity = Robolectric.buildActivity(NbbBillingActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, such as the fragment commit and
        // its loading, before any view is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.nbbBillingFragmentContainer) instanceof SubscriptionFragment);
        // The list stays hidden while the loading view is shown, and its adapter holds no rows
        // because no product details were given.
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        NbbBilling billing = NbbBilling.getInstance(activity);
        assertFalse(billing.isPremiumSubsPurchased());
        assertNull(billing.getNewPurchaseEvent().getValue());
    }

    @Test
    public void offeredProductsShowStrippedTitlesAndPricesAndATapStartsThePurchase() throws Exception {
        // These are set before the activity is built so that the fragment finds them when it
        // loads. The yearly entry comes first and is marked recommended.
        NbbBilling.getInstance(RuntimeEnvironment.getApplication()).setSkuDetailsForTest(
                new NbbSkuDetails("{\"productId\":\"premium_1y\",\"type\":\"subs\",\"title\":\"Premium yearly (Peltaria Dialer)\","
                        + "\"price\":\"$12.00\",\"price_amount\":120,\"price_currency_code\":\"USD\",\"period\":\"1y\",\"recommended\":true}"),
                new NbbSkuDetails("{\"productId\":\"premium_1m\",\"type\":\"subs\",\"title\":\"Premium monthly (Peltaria Dialer)\","
                        + "\"price\":\"$1.99\",\"period\":\"1m\"}"));
        NbbBillingActivity activity = Robolectric.buildActivity(NbbBillingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // Both products are laid out as rows, in the order in which they were passed to
        // setSkuDetailsForTest.
        assertEquals(2, list.getChildCount());
        View yearly = list.getChildAt(0);
        // The title loses its parenthesised part but keeps the space before it: "Premium yearly
        // (Peltaria Dialer)" becomes "Premium yearly ".
        assertEquals("Premium yearly ", ((TextView) yearly.findViewById(R.id.title)).getText().toString());
        assertEquals("$12.00", ((TextView) yearly.findViewById(R.id.price)).getText().toString());
        // The highlighted line is checked against price_amount 120 with period 1y and code USD. It
        // is not checked against the "$12.00" price string, which the price view shows unchanged.
        assertEquals("USD 10.00 / month", ((TextView) yearly.findViewById(R.id.txtHighlightedDesc)).getText().toString());
        assertEquals("Premium monthly ", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // The row's state button is the one that starts the purchase flow for that row's
        // productId.
        yearly.findViewById(R.id.state_button).performClick();
        // The first log line under the NbbBilling tag names the product id and says that the
        // purchase did not complete.
        assertEquals("purchase of premium_1y not completed: billing stand-in",
                ShadowLog.getLogsForTag("NbbBilling").get(0).msg);
        assertFalse(NbbBilling.getInstance(activity).isPremiumSubsPurchased());
    }
}
