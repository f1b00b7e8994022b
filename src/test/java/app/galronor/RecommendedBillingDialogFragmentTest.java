/*
 * Gives the billing instance two subscription SKUs, one marked recommended, and shows the
 * recommended-product dialog. The test checks the dialog shows that SKU's title and price. It then
 * posts on the new-purchase LiveData: an empty list leaves the dialog open with no toast, while a
 * list holding the SKU closes it and toasts the success string.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendedBillingDialogFragmentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheRecommendedProductAndClosesOnlyOnARealPurchase() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NbbBilling billing = NbbBilling.getInstance(activity);
        NbbSkuDetails yearly = new NbbSkuDetails("{\"productId\":\"premium_1y\",\"type\":\"subs\","
                + "\"title\":\"Premium yearly (Peltaria Dialer)\",\"price\":\"$12.00\",\"recommended\":true}");
        // Only the second SKU has the recommended flag, title and price, and it is the one the
        // dialog is expected to show.
        billing.setSkuDetailsForTest(new NbbSkuDetails("{\"productId\":\"premium_1m\",\"type\":\"subs\"}"), yearly);

        RecommendedBillingDialogFragment.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        RecommendedBillingDialogFragment fragment = (RecommendedBillingDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(RecommendedBillingDialogFragment.TAG);
        Dialog dialog = fragment.getDialog();
        // The expected title is the SKU title cut before its parenthesised part, with the trailing
        // space kept.
        assertEquals("Premium yearly ", ((TextView) dialog.findViewById(R.id.txtFreeTrial)).getText().toString());
        assertEquals("$12.00", ((TextView) dialog.findViewById(R.id.price)).getText().toString());

        // The purchase event is cast to MutableLiveData so the test can post values on it
        // directly, which is why the unchecked warning is suppressed.
        MutableLiveData<List<NbbSkuDetails>> purchases = (MutableLiveData<List<NbbSkuDetails>>) billing.getNewPurchaseEvent();
        // An empty purchase list is not a real purchase: the dialog stays up and nothing is
        // toasted.
        purchases.setValue(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getLatestToast());

        // Posting a list that holds the recommended SKU dismisses the dialog and shows the success
        // toast.
        purchases.setValue(Collections.singletonList(yearly));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.sucessfully_purchased), ShadowToast.getTextOfLatestToast());
    }
}
