/*
 * Robolectric tests of ContactsFragment inside a test host activity. Contacts are inserted through
 * TestProviders, the fragment is committed into the activity's content, and the activity is driven
 * to visible. The list, the search bar, the two buttons and the rating panel are then checked
 * through their views. setUp resets the ContactManager singleton and grants READ_CONTACTS before
 * each test. start() registers the manager's lifecycle observer on the host before the fragment is
 * added.
 */
package com.peltaria.callplus.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.util.preference.NbbRatingPref2;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.contactlog.TestProviders;
import com.peltaria.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import callbacks.ThemeHostActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContactsFragmentTest {

    /** A host as MainActivity is: it adds ContactManager's observer and opens the dial pad. */
    public static class HostActivity extends AppCompatActivity implements ThemeHostActivity {
        /**
         * Records each number the fragment passes to openDialPad, so a test can check what the
         * dial pad button sent; the host's other callbacks do nothing.
         */
        final List<String> dialPadNumbers = new ArrayList<>();

        @Override
        public void openDialPad(String number) {
            dialPadNumbers.add(number);
        }

        @Override
        public void setSearchText(String text) {
        }

        @Override
        public void setToolbarTitle(String title) {
        }

        @Override
        public void navigate(String destination) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private TestProviders contacts;

    @Before
    public void setUp() throws Exception {
        // Dropping the singleton means each test builds a new ContactManager instead of reusing
        // one made in an earlier test.
        TestProviders.resetInstance(ContactManager.class);
        contacts = TestProviders.contacts();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private HostActivity start() {
        // The activity is only created at this point. The fragment is committed with commitNow, so
        // its view exists before start, resume and visible run.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).create();
        HostActivity host = controller.get();
        host.getLifecycle().addObserver(ContactManager.getInstance(host).lifecycleObserver);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContactsFragment()).commitNow();
        controller.start().resume().visible();
        return host;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so each
        // caller first waits for the child count to match.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Contacts with numbers under "*" (starred) and A-Z headers; the search filters by name or number. */
    @Test
    public void listsContactsUnderHeadersAndFiltersByNameOrNumber() throws Exception {
        contacts.addContact("Bob Stone", true, "+1 650-253-0000");
        contacts.addContact("alice Wong", false, "555 1234");
        contacts.addContact("Carl", false);
        HostActivity host = start();
        RecyclerView list = host.findViewById(R.id.items_recycler_view);

        // Three rows come from two contacts with numbers: starred Bob under "*", then alice under
        // "A", then Bob again under "B". The header is upper-case even though the name is
        // lower-case, and Carl, who has no number, is not listed.
        TestProviders.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("*", text(row(list, 0), R.id.txtHeader));
        assertEquals("Bob Stone", text(row(list, 0), R.id.txtTitle));
        assertEquals("A", text(row(list, 1), R.id.txtHeader));
        assertEquals("alice Wong", text(row(list, 1), R.id.txtTitle));
        assertEquals("B", text(row(list, 2), R.id.txtHeader));
        assertEquals(View.GONE, host.findViewById(R.id.progressLoadData).getVisibility());

        EditText search = host.findViewById(R.id.items_search_bar);
        search.setText("650253");
        // The digits 650253 match Bob's number despite its "+1", spaces and hyphen. They leave his
        // two rows, with his second row at position 1.
        TestProviders.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Bob Stone", text(row(list, 1), R.id.txtTitle));
        // "ALI" matches "alice" regardless of case.
        search.setText("ALI");
        TestProviders.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("alice Wong", text(row(list, 0), R.id.txtTitle));
        // The click opens the contact sheet in the child manager of the ContactsFragment, which is
        // the only fragment the host added.
        row(list, 0).performClick();
        assertTrue(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("ContactBottomDialogFragment") != null);

        // After the search is cleared, Dave is inserted straight into the provider. The count
        // reaching four shows that the list reloads when the provider changes, without any other
        // trigger.
        search.setText("");
        ContentValues dave = new ContentValues();
        dave.put(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, "Dave");
        dave.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, dave);
        TestProviders.await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void addButtonOpensTheNewContactScreenAndDialPadButtonTheHostsDialPad() {
        HostActivity host = start();

        host.findViewById(R.id.addContactButton).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The add button opens the platform's insert screen for a new contact.
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData());

        host.findViewById(R.id.mainDialpadButton).performClick();
        // The dial pad button calls the host once, with an empty number.
        assertEquals(List.of(""), host.dialPadNumbers);
    }

    /** When the prompt is due: ask, then the store panel; "later" hides it for good. */
    @Test
    public void ratingPanelAsksThenOffersTheStoreAndLaterStopsIt() {
        // Precondition: on fresh preferences the prompt is due, so the panel starts visible.
        assertTrue(NbbRatingPref2.getInstance(app).isNeededToShowNativeRatingDialog());
        HostActivity host = start();
        View storePanel = host.findViewById(R.id.openGooglePlayLayout);
        assertEquals(View.VISIBLE, host.findViewById(R.id.frameRating).getVisibility());
        assertEquals(View.GONE, storePanel.getVisibility());

        // Answering the first question swaps the question for the store panel inside the same
        // frame.
        host.findViewById(R.id.btnVeryMuch).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.askLoveOrNotLayout).getVisibility());
        assertEquals(View.VISIBLE, storePanel.getVisibility());

        host.findViewById(R.id.btnMayBeLater).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.frameRating).getVisibility());
        assertFalse(NbbRatingPref2.getInstance(app).isNeededToShowNativeRatingDialog());
        // A second host is started and its panel is hidden too, so the choice is kept in
        // preferences rather than only in the first view.
        assertEquals(View.GONE, start().findViewById(R.id.frameRating).getVisibility());
    }

    @Test
    public void notReallyOpensTheFeedbackMailDialog() {
        HostActivity host = start();

        // "Not really" replaces the panel with a dialog that holds the feedback text field.
        host.findViewById(R.id.btnNo).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edtFeedbackText) != null);
        assertEquals(View.GONE, host.findViewById(R.id.frameRating).getVisibility());
    }
}
