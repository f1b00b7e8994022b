/*
 * Drives the contact bottom sheet in Robolectric against a fake contacts provider. Setup seeds one
 * contact with three number strings, grants contact and phone permissions, shows the sheet on a
 * fresh activity and fetches it by its tag. Each test clicks views inside the sheet's dialog, then
 * checks the provider, the TelecomManager shadow or the activities the host started. Every click
 * that posts work is followed by idling the main looper, so that work has run before the
 * assertions.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.contactlog.TestProviders;
import com.peltaria.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactBottomDialogFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestProviders contacts;
    private long bob;
    private AppCompatActivity host;
    private ContactBottomDialogFragment sheet;

    @Before
    public void setUp() throws Exception {
        // The ContactManager instance is reset before the provider is seeded, so the contact added
        // below is what the sheet loads.
        TestProviders.resetInstance(ContactManager.class);
        contacts = TestProviders.contacts();
        // The first two strings are one number in two formats and the third is another number, so
        // the sheet should show two number rows.
        bob = contacts.addContact("Bob Stone", false, "+1 650-253-0000", "(650) 253-0000", "555 1234");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        // The idle lets the fragment transaction and dialog creation run, so the tag lookup below
        // finds the sheet.
        ContactBottomDialogFragment.show(fm, bob);
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (ContactBottomDialogFragment) fm.findFragmentByTag("ContactBottomDialogFragment");
    }

    /**
     * Views are looked up in the sheet's dialog window, not in the host activity's layout.
     */
    private View find(int id) {
        return sheet.requireDialog().findViewById(id);
    }

    /** The sheet shows the contact with each number once; the star toggles through the provider. */
    @Test
    public void showsTheContactAndStarsAndUnstarsIt() {
        assertEquals("Bob Stone", ((TextView) find(R.id.contact_text_name)).getText().toString());
        TextView firstNumber = find(R.id.contact_phones_fragment_container).findViewById(R.id.txtTitle);
        assertEquals("+1 650-253-0000", firstNumber.getText().toString());
        // The phone list's first child holds one row per distinct number: the two formats of the
        // first number collapse into one row, plus the third number, giving 2.
        assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup)
                find(R.id.contact_phones_fragment_container)).getChildAt(0)).getChildCount());

        // Each star click writes the starred column before returning, so no idle is needed between
        // click and check: 1 after the first click, 0 after the second.
        find(R.id.contact_button_fav).performClick();
        assertEquals("1", contacts.select("SELECT starred FROM contacts"));
        find(R.id.contact_button_fav).performClick();
        assertEquals("0", contacts.select("SELECT starred FROM contacts"));
    }

    @Test
    public void deleteAsksThenDeletesTheContact() {
        find(R.id.contact_button_delete).performClick();
        // The delete button only opens a confirmation dialog; the contact is removed once its
        // positive button is pressed and the looper has run.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty select result means no contact rows remain, and the sheet has removed itself
        // from the fragment manager.
        assertEquals("", contacts.select("SELECT _id FROM contacts"));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ContactBottomDialogFragment"));
    }

    @Test
    public void callPlacesTheFirstNumberThroughTheOnlySimAndMessageOpensSms() {
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName(app, "Sim"), "sim1");
        // A single enabled, call-capable account is registered, so the sheet has exactly one SIM
        // to place the call through.
        telecom.registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecom).enablePhoneAccount(sim, true);

        find(R.id.contact_button_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first stored number is dialled exactly as stored, and the account handle is passed
        // in the call's extras.
        assertEquals(Uri.fromParts("tel", "+1 650-253-0000", null), shadowOf(telecom).getLastOutgoingCall().address);
        assertEquals(sim, shadowOf(telecom).getLastOutgoingCall().extras
                .getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        // A sheet is shown again and fetched afresh, so the SMS click below lands on the instance
        // now under the tag.
        ContactBottomDialogFragment.show(host.getSupportFragmentManager(), bob);
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (ContactBottomDialogFragment) host.getSupportFragmentManager().findFragmentByTag("ContactBottomDialogFragment");
        find(R.id.contact_button_sms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message button starts an activity whose data is an smsto URI for the first number,
        // and the sheet is gone afterwards.
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals(Uri.fromParts("smsto", "+1 650-253-0000", null), sms.getData());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ContactBottomDialogFragment"));
    }
}
