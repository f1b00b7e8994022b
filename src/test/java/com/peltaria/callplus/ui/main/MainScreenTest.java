/*
 * End-to-end Robolectric tests of the main screen and the dial pad, each starting from AppStart
 * and checked through views, dialogs, started intents and placed calls. Calls are inserted into
 * the call log through TestProviders, contacts through the inherited contacts field, and SIMs are
 * registered as phone accounts on the shadow TelecomManager. Before each test, the RecentManager
 * and NbbEvent2 instances are reset and the app is registered on a network and made the default
 * dialer. start() launches the app and can pass the permission screen. Waits use idle(), which
 * polls a condition for up to five seconds.
 */
package com.peltaria.callplus.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.nbbcore.audiorecorder.NbbAudioRecorder;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.preference.NbbRatingPref2;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.contactlog.TestProviders;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.start.AppStart;
import com.peltaria.callplus.ui.billing.NbbBillingActivity;
import com.peltaria.callplus.ui.dialpad.DialPadActivity;
import com.peltaria.callplus.ui.rateus.PopUpRatingDlgActivity;
import com.peltaria.callplus.ui.recording.RecordingPlayActivity;
import com.peltaria.callplus.ui.ringtonex.RingtoneCategoriesActivity;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.callplus.ui.thirdparty.BatterySaverSettingGuideActivity;
import com.peltaria.callplus.ui.thirdparty.OppoDisplayOverOthersGuideActivity;
import com.peltaria.dialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.format.DateFormatUtils;
import app.galronor.CriticalBannerCloseConfirmationDialog;
import app.galronor.ProcessDialog;
import prefs.AdConfig;
import prefs.UpgradeBannerPrefs;
import util.HashUtils;
import util.SystemPermissions;

/**
 * The main screen's jobs, each from the app's start (AppStart, as the README's start command runs
 * it) on contacts, calls and SIMs put in Robolectric's providers and telecom service.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ThemesTestBase {

    /**
     * One hour in milliseconds; 48 * HOUR places a call two days before the others.
     */
    private static final long HOUR = 60L * 60 * 1000;
    private TestProviders calls;
    private ActivityController<Activity> controller;
    private MainActivity main;

    @Before
    public void setUpProviders() throws Exception {
        calls = TestProviders.callLog();
        // The instances are reset both here and after each test, so none built in one test carries
        // into the next.
        TestProviders.resetInstance(RecentManager.class);
        TestProviders.resetInstance(NbbEvent2.class);
        // The network country is set before launch; the recents test checks the formatted number
        // and the caption location under this country.
        AppStart.registerOnNetwork(app, "us");
        AppStart.becomeDefaultDialer(app);
    }

    @After
    public void dropManagers() throws Exception {
        TestProviders.resetInstance(RecentManager.class);
        TestProviders.resetInstance(NbbEvent2.class);
    }

    /** Launches the app as the README's start does; passes the permission screen when asked. */
    private void start(boolean accept) throws Exception {
        controller = AppStart.launch(app);
        main = (MainActivity) controller.get();
        if (accept) {
            AppStart.acceptPermissionScreen(app, controller);
            // The flash screen being hidden is the sign that the main layout has loaded and the
            // tabs can be used.
            idle(() -> !shown(R.id.internalFlashScreenView));
        }
    }

    /**
     * Polls through AppStart.idleUntil and then asserts the condition itself, so a timeout fails
     * here with "timed out" rather than later, at a null view or a wrong count.
     */
    private void idle(BooleanSupplier condition) throws InterruptedException {
        AppStart.idleUntil(condition, Duration.ofSeconds(5));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Pausing and resuming re-runs the screen's resume-time checks, such as the permission gate,
     * the banners and the rating panel. One second of idling then lets their posted work and short
     * animations finish.
     */
    private void resume() {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Registers and enables a call-capable phone account whose id is the given one. With one
     * account a call goes straight through; with two, the app asks which account to use.
     */
    private void addSim(String id) {
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(app, "Sim"), id);
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        telecom.registerPhoneAccount(PhoneAccount.builder(handle, "SIM " + id)
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecom).enablePhoneAccount(handle, true);
    }

    /** The last call placed, as "number via account id" ("" when none). */
    private String lastCall() {
        // Takes the most recent outgoing call record and joins its number with the phone account
        // id from its extras; for example, "5550100 via 1".
        List<ShadowTelecomManager.OutgoingCallRecord> placed = shadowOf(app.getSystemService(TelecomManager.class)).getAllOutgoingCalls();
        if (placed.isEmpty()) return "";
        ShadowTelecomManager.OutgoingCallRecord call = placed.get(placed.size() - 1);
        PhoneAccountHandle account = call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        return call.address.getSchemeSpecificPart() + " via " + account.getId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one started
     * activity. Assertions must therefore read the started intents in the order they were started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> activity) {
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click runs whatever the dialog's button handler posted.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The nav host's primary navigation fragment is the fragment of the tab now shown.
     */
    private Fragment currentTab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Measures and lays out the list by hand at 1080 × 4000 px, so every row these tests add gets
     * a view holder; without this, findViewHolderForAdapterPosition returns null for rows that are
     * not laid out.
     */
    private RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private View row(View root, int listId, int position) {
        return list(root, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a row of the SIM chooser. Index 1 is the second account, which the assertions read back
     * as "via 2".
     */
    private void chooseSim(FragmentManager fm, int index) {
        DialogFragment chooser = (DialogFragment) fm.findFragmentByTag("ChooseSimDialogFragment");
        row(chooser.getDialog().findViewById(R.id.dialog_container), R.id.recyclerViewSimChoose, index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric does not start the activity an intent names, so the dial pad is built from the
     * captured intent, and its extras, such as "number", reach it.
     */
    private ActivityController<DialPadActivity> dialPad(Intent started) {
        assertEquals(DialPadActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DialPadActivity.class, started).setup();
    }

    /**
     * Consumes the intent that the recents tab's dial pad button started.
     */
    private DialPadActivity dialPadFromRecents() {
        currentTab().requireView().findViewById(R.id.mainDialpadButton).performClick();
        return dialPad(nextStarted()).get();
    }

    @Test
    public void permissionViewAsksInTheGatesOrderThenLoads() throws Exception {
        start(false);
        assertTrue(shown(R.id.notificationPermission));
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Notifications are the first permission asked for.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, ask.requestedPermissions);

        // "Don't ask again" on the notification: the settings dialog, then the app's settings page.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The positive button of the dialog shown after denial leads to the app's details settings
        // page.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // After the grant, a resume moves the gate on to the phone permissions view.
        resume();
        assertFalse(shown(R.id.notificationPermission));
        assertTrue(shown(R.id.phonePermission));
        main.findViewById(R.id.requestRoleButton).performClick();
        // One button requests the full required permission set, and the other starts the
        // platform's role request.
        assertArrayEquals(SystemPermissions.REQUIRED_PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.findViewById(R.id.defaultDialerButton).performClick();
        assertEquals("android.app.role.action.REQUEST_ROLE", nextStarted().getAction());

        shadowOf(app).grantPermissions(SystemPermissions.REQUIRED_PERMISSIONS);
        // The manufacturer is set before the phone permissions are granted, so the next resume
        // stops at the overlay tip instead of opening the app.
        ShadowBuild.setManufacturer("Xiaomi");
        resume();
        assertFalse(shown(R.id.phonePermission));
        assertTrue(shown(R.id.miuiTipLayout));
        main.findViewById(R.id.permitButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        // While the overlay is not granted, the main layout stays hidden.
        assertFalse(shown(R.id.drawer_layout));

        ShadowSettings.setCanDrawOverlays(true);
        resume();
        // Once drawing over other apps is allowed, the gate is passed and the main layout shows
        // without the flash screen.
        assertTrue(shown(R.id.drawer_layout));
        assertFalse(shown(R.id.internalFlashScreenView));
    }

    /** Notifications come first whatever else is held; the overlay is asked on MIUI only. */
    @Test
    public void gateChecksNotificationThenPhoneThenMiuiOverlay() throws Exception {
        // All required permissions are granted at the start, yet the notification view still comes
        // first.
        shadowOf(app).grantPermissions(SystemPermissions.REQUIRED_PERMISSIONS);
        start(false);
        assertTrue(shown(R.id.notificationPermission));
        assertFalse(shown(R.id.drawer_layout));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Taking away one required permission, READ_CALL_LOG, is enough to bring back the phone
        // permissions view.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        resume();
        assertTrue(shown(R.id.phonePermission));
        assertFalse(shown(R.id.drawer_layout));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        resume();   // not MIUI: no overlay needed
        assertFalse(shown(R.id.miuiTipLayout));
        assertTrue(shown(R.id.drawer_layout));
    }

    @Test
    public void tabsNavigateAndRingtonesOpensItsScreen() throws Exception {
        start(true);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav_view);
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        // Selecting the ringtones tab starts an activity instead of navigating, and the selection
        // stays on recents.
        tabs.setSelectedItemId(R.id.ringtones_fragment);
        assertStarted(RingtoneCategoriesActivity.class);
        assertEquals(R.id.recents_fragment, tabs.getSelectedItemId());

        tabs.setSelectedItemId(R.id.contacts_fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.contacts_fragment, nav.getCurrentDestination().getId());
        // Contacts was pushed on top of recents, so one pop returns to recents.
        assertTrue(nav.popBackStack());
        assertEquals(R.id.recents_fragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void recentsListsTheCallLogUnderDayHeadersAndFilters() throws Exception {
        long now = System.currentTimeMillis();
        // The arguments are number, name, type, date, duration and location. The empty location of
        // the first call leaves the caption's place to the app, while Alice's caption begins with
        // the location given here.
        calls.addCall("+16502530000", "", CallLog.Calls.OUTGOING_TYPE, now, 65, "");
        long alice = calls.addCall("5551234", "Alice", CallLog.Calls.MISSED_TYPE, now - 1000, 0, "Springfield, IL");
        calls.addCall("5559999", "Bob", CallLog.Calls.INCOMING_TYPE, now - 48 * HOUR, 30, "");
        ContentValues photo = new ContentValues();
        // Setting a cached photo URI on Alice's row is what makes her avatar show the photo
        // instead of a letter.
        photo.put(CallLog.Calls.CACHED_PHOTO_URI, "android.resource://" + app.getPackageName() + "/" + R.drawable.person_recent);
        app.getContentResolver().update(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, alice), photo, null, null);
        start(true);
        View recents = currentTab().requireView();
        idle(() -> list(recents, R.id.items_recycler_view).getAdapter().getItemCount() == 3);

        View first = row(recents, R.id.items_recycler_view, 0);
        assertEquals("+1 650-253-0000", text(first, R.id.txtTitle));
        assertTrue(text(first, R.id.txtCaption).startsWith("Mountain View, CA \u2022 "));
        // The first row of a day carries that day's date header; Alice's row, on the same day, has
        // its header hidden.
        assertEquals(DateFormatUtils.formatDate(new java.util.Date(now)), text(first, R.id.txtHeader));
        View second = row(recents, R.id.items_recycler_view, 1);
        assertEquals("Alice", text(second, R.id.txtTitle));
        assertTrue(text(second, R.id.txtCaption).startsWith("Springfield, IL \u2022 "));
        assertEquals(View.GONE, second.findViewById(R.id.txtHeader).getVisibility());
        assertEquals(2, (int) ReflectionHelpers.getField(second.findViewById(R.id.imgItemIcon), "state"));   // the photo
        assertEquals(R.drawable.ic_missed_call_24, shadowOf(((TextView) second.findViewById(R.id.txtTitle))
                .getCompoundDrawables()[0]).getCreatedFromResId());
        View avatar = row(recents, R.id.items_recycler_view, 2).findViewById(R.id.imgItemIcon);
        assertEquals(1, (int) ReflectionHelpers.getField(avatar, "state"));   // the letter
        // A letter avatar's background colour is derived from the hash of the number.
        assertEquals(HashUtils.getColorForHash("5559999".hashCode(), true),
                ReflectionHelpers.<Paint>getField(avatar, "backgroundPaint").getColor());

        // Missed calls are marked read when the tab resumes.
        idle(() -> calls.select("SELECT is_read FROM calls WHERE _id = ?", String.valueOf(alice)).equals("1"));

        ((TextView) recents.findViewById(R.id.items_search_bar)).setText("bo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(recents, R.id.items_recycler_view).getAdapter().getItemCount());
        assertEquals("Bob", text(row(recents, R.id.items_recycler_view, 0), R.id.txtTitle));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recentRowOpensItsSheetToCallMessageOpenAddAndDelete() throws Exception {
        long now = System.currentTimeMillis();
        // Alice is a saved contact and Bob's number is not, so her sheet offers the contact button
        // and his offers add-contact.
        contacts.add("Alice", "5551234");
        calls.addCall("5551234", "Alice", CallLog.Calls.MISSED_TYPE, now, 0, "");
        long bob = calls.addCall("5559999", "", CallLog.Calls.INCOMING_TYPE, now - 1000, 30, "");
        calls.addCall("5550000", "", CallLog.Calls.BLOCKED_TYPE, now - 2000, 0, "");
        addSim("1");
        addSim("2");
        start(true);
        Fragment recents = currentTab();
        idle(() -> list(recents.requireView(), R.id.items_recycler_view).getAdapter().getItemCount() == 3);

        DialogFragment sheet = openSheet(recents, 2);   // only the blocked call is labelled so
        assertTrue(text(sheet.getDialog().findViewById(R.id.dialog_container), R.id.recent_text_caption).endsWith(", BLOCKED"));
        sheet.dismiss();
        sheet = openSheet(recents, 0);
        assertFalse(text(sheet.getDialog().findViewById(R.id.dialog_container), R.id.recent_text_caption).contains("BLOCKED"));
        Dialog dialog = sheet.getDialog();
        // The contact button becomes visible some time after the sheet opens, so the click waits
        // for it.
        idle(() -> dialog.findViewById(R.id.recent_button_contact).getVisibility() == View.VISIBLE);
        click(dialog, R.id.recent_button_contact);
        // The contact button opens the contact sheet on top of the recent sheet, in the recent
        // sheet's child manager.
        assertNotNull(sheet.getChildFragmentManager().findFragmentByTag("ContactBottomDialogFragment"));
        click(dialog, R.id.recent_button_call);   // two SIMs: the choice, then the call through it
        chooseSim(sheet.getChildFragmentManager(), 1);
        assertEquals("5551234 via 2", lastCall());
        click(dialog, R.id.recent_button_sms);
        // The SMS button starts an intent addressed to the number with the smsto scheme.
        assertEquals(Uri.fromParts("smsto", "5551234", null), nextStarted().getData());

        sheet = openSheet(recents, 1);
        Dialog bobSheet = sheet.getDialog();
        idle(() -> bobSheet.findViewById(R.id.recent_button_add_contact).getVisibility() == View.VISIBLE);
        click(bobSheet, R.id.recent_button_add_contact);
        Intent add = nextStarted();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        // Add-contact starts the platform's insert screen with the number filled in.
        assertEquals("5559999", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        sheet = openSheet(recents, 1);
        click(sheet.getDialog(), R.id.recent_button_delete);
        // The positive button confirms the delete. The test then waits until Bob's row has left
        // the call log, followed by the success toast.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle(() -> calls.select("SELECT _id FROM calls WHERE _id = ?", String.valueOf(bob)).isEmpty());
        assertEquals(app.getString(R.string.recent_deleted_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * First waits for any previous sheet to leave the child manager, so the tag lookup after the
     * click finds the new sheet rather than the one just dismissed.
     */
    private DialogFragment openSheet(Fragment recents, int position) throws InterruptedException {
        idle(() -> recents.getChildFragmentManager().findFragmentByTag("RecentBottomDialogFragment") == null);
        row(recents.requireView(), R.id.items_recycler_view, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) recents.getChildFragmentManager().findFragmentByTag("RecentBottomDialogFragment");
    }

    /** Due: the ask panel; "no" leads to the feedback mail and stops it, "yes" to the store. */
    @Test
    public void recentsRatingPanelLeadsToFeedbackOrStoreAndStops() throws Exception {
        start(true);
        View recents = currentTab().requireView();
        assertEquals(View.VISIBLE, recents.findViewById(R.id.frameRating).getVisibility());
        recents.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, recents.findViewById(R.id.frameRating).getVisibility());
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((TextView) feedback.findViewById(R.id.edtFeedbackText)).setText("Calls drop");
        click(feedback, R.id.btnSubmit);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Calls drop"));
        // Sending feedback clears the due flag, so the panel stays hidden after the next resume.
        assertFalse(NbbRatingPref2.getInstance(app).isNeededToShowNativeRatingDialog());
        resume();
        assertEquals(View.GONE, recents.findViewById(R.id.frameRating).getVisibility());

        // Clearing the rating preferences file makes the prompt due again for the "yes" path.
        app.getSharedPreferences("nbb_rating_pref2", Context.MODE_PRIVATE).edit().clear().commit();
        resume();
        assertEquals(View.VISIBLE, recents.findViewById(R.id.frameRating).getVisibility());
        recents.findViewById(R.id.btnVeryMuch).performClick();
        assertEquals(View.VISIBLE, recents.findViewById(R.id.openGooglePlayLayout).getVisibility());
        recents.findViewById(R.id.btnOk).performClick();
        // OK opens the app's store page and also clears the due flag.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextStarted().getDataString());
        assertFalse(NbbRatingPref2.getInstance(app).isNeededToShowNativeRatingDialog());
    }

    @Test
    public void dialPadOpensFromBothListsAndTelIntentAndTypes() throws Exception {
        calls.addCall("5551234", "Alice", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 10, "");
        start(true);
        currentTab().requireView().findViewById(R.id.mainDialpadButton).performClick();
        // This intent is kept for later and used to build the dial pad once the other two entry
        // points are checked.
        Intent fromRecents = nextStarted();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.contacts_fragment);
        shadowOf(Looper.getMainLooper()).idle();
        currentTab().requireView().findViewById(R.id.mainDialpadButton).performClick();
        assertEquals(DialPadActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A dial intent with a percent-encoded tel URI reaches the dial pad with its number
        // decoded, "*21#".
        controller.newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:%2A21%23")));
        assertEquals("*21#", nextStarted().getStringExtra("number"));

        DialPadActivity pad = dialPad(fromRecents).get();
        TextView number = pad.findViewById(R.id.numberInput);
        for (int key : new int[]{R.id.dialKey5, R.id.dialKey5, R.id.dialKey5}) pad.findViewById(key).performClick();
        pad.findViewById(R.id.dialKey11).performLongClick();
        // Each of the three key taps plays a tone, and the long press on dialKey11 appends "+"
        // without a tone.
        assertEquals("555+", number.getText().toString());
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(20, shadowOf(pad.getSystemService(android.os.Vibrator.class)).getMilliseconds());
        // A single backspace click removes one character; a long press, at the end, clears the
        // field.
        pad.findViewById(R.id.backspaceButton).performClick();
        assertEquals("555", number.getText().toString());

        // The suggestions: a tap fills the number.
        View suggestions = pad.findViewById(R.id.suggestionContainer);
        // The typed "555" matches Alice's number in the call log, and tapping her suggestion
        // replaces the field with her full number.
        idle(() -> list(suggestions, R.id.items_recycler_view).getAdapter().getItemCount() > 0);
        row(suggestions, R.id.items_recycler_view, 0).performClick();
        assertEquals("5551234", number.getText().toString());

        pad.findViewById(R.id.addNewContactButton).performClick();
        assertEquals("5551234", nextStarted().getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Add-to-existing uses the platform's insert-or-edit action rather than a plain insert.
        pad.findViewById(R.id.addToExistingButton).performClick();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, nextStarted().getAction());
        pad.findViewById(R.id.smsButton).performClick();
        assertEquals(Uri.fromParts("smsto", "5551234", null), nextStarted().getData());
        pad.findViewById(R.id.backspaceButton).performLongClick();
        assertEquals("", number.getText().toString());
    }

    /** Call with an empty field: no last number is an error; else it fills the last dialled one. */
    @Test
    public void dialPadCallFillsTheLastDialledNumber() throws Exception {
        addSim("1");
        start(true);
        DialPadActivity pad = dialPadFromRecents();
        pad.findViewById(R.id.callButton).performClick();
        // With an empty field and no outgoing call in the log, the call button only shows an error
        // toast.
        assertEquals(app.getString(R.string.error_enter_number), ShadowToast.getTextOfLatestToast());

        calls.addCall("5550100", "", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 10, "");
        // Notifying the call log makes RecentManager reload and pick up the new last dialled
        // number.
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        idle(() -> RecentManager.getInstance(app).getLastDialedNumber().equals("5550100"));
        pad.findViewById(R.id.callButton).performClick();
        assertEquals("5550100", ((TextView) pad.findViewById(R.id.numberInput)).getText().toString());
        // The first press only fills in the number and places no call; the second press places it
        // through the only SIM, so no chooser is shown.
        assertEquals("", lastCall());
        pad.findViewById(R.id.callButton).performClick();
        assertEquals("5550100 via 1", lastCall());
    }

    /** Without call permission it asks; one SIM dials at once; several ask which, then dial. */
    @Test
    public void dialPadCallAsksPermissionThenChoosesTheSim() throws Exception {
        addSim("1");
        start(true);
        DialPadActivity pad = dialPadFromRecents();
        ((TextView) pad.findViewById(R.id.numberInput)).setText("5550100");

        // With CALL_PHONE denied, the press asks for it and places no call until the grant is
        // reported back.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        pad.findViewById(R.id.callButton).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(pad).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, ask.requestedPermissions);
        assertEquals("", lastCall());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        pad.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("5550100 via 1", lastCall());
        // With a single SIM, the call is placed without adding the chooser fragment.
        assertNull(pad.getSupportFragmentManager().findFragmentByTag("ChooseSimDialogFragment"));

        addSim("2");
        // A second SIM makes the same press show the chooser, and the call goes through the
        // account chosen.
        pad.findViewById(R.id.callButton).performClick();
        chooseSim(pad.getSupportFragmentManager(), 1);
        assertEquals("5550100 via 2", lastCall());
    }

    /** Two digits that match nobody: the panel to message or add the number. */
    @Test
    public void dialPadOffersSmsForANumberThatMatchesNobody() throws Exception {
        start(true);
        DialPadActivity pad = dialPadFromRecents();
        View panel = pad.findViewById(R.id.suggestionsPanel);
        pad.findViewById(R.id.dialKey5).performClick();
        pad.findViewById(R.id.dialKey9).performClick();
        // Two digits that match no contact or call show the panel with options to message or add
        // the number.
        idle(() -> panel.getVisibility() == View.VISIBLE);

        pad.findViewById(R.id.smsButton).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.fromParts("smsto", "59", null), sms.getData());
        pad.findViewById(R.id.backspaceButton).performLongClick();
        // Clearing the number hides the panel again.
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A contact's number that the dial pad opens with is suggested, so the SMS panel stays hidden. */
    @Test
    public void dialPadOpenedWithAContactsNumberSuggestsTheContact() throws Exception {
        contacts.add("Alice", "5551234");
        start(true);
        // Built straight from an intent carrying the number, not through a tab's button.
        DialPadActivity pad = Robolectric.buildActivity(DialPadActivity.class,
                new Intent(app, DialPadActivity.class).putExtra("number", "5551234")).setup().get();
        RecyclerView suggestions = pad.findViewById(R.id.items_recycler_view);
        idle(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, pad.findViewById(R.id.suggestionsPanel).getVisibility());
    }

    /** A digit typed while the cleared number's buttons still fade out brings them back. */
    @Test
    public void dialPadButtonsComeBackWhenTypingDuringTheirFadeOut() throws Exception {
        start(true);
        DialPadActivity pad = dialPadFromRecents();
        pad.findViewById(R.id.dialKey5).performClick();
        // One second of idling lets the buttons finish appearing after the first digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pad.findViewById(R.id.backspaceButton).performLongClick();
        pad.findViewById(R.id.dialKey7).performClick();   // before the fade-out's next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("7", ((TextView) pad.findViewById(R.id.numberInput)).getText().toString());
        for (int id : new int[]{R.id.backspaceButton, R.id.addContactButton}) {
            assertEquals(View.VISIBLE, pad.findViewById(id).getVisibility());
            // After the second wait, both buttons must be fully visible and opaque, not left
            // hidden by the cancelled fade-out.
            assertEquals(1f, pad.findViewById(id).getAlpha(), 0f);
        }
    }

    @Test
    public void drawerSwitchesAreKeptAndItsItemsOpenTheirScreens() throws Exception {
        start(true);
        NavigationView drawer = main.findViewById(R.id.drawer_nav_view);
        // The two switches write to AdConfig, which is read back after the activity is recreated.
        switchOf(drawer, R.id.nav_flash_switch).setChecked(true);
        switchOf(drawer, R.id.nav_incall_bg).setChecked(true);
        assertTrue(AdConfig.getInstance(app).isFlashEnabled());
        assertTrue(AdConfig.getInstance(app).isEnabled());
        controller.recreate();
        main = (MainActivity) controller.get();
        drawer = main.findViewById(R.id.drawer_nav_view);
        assertTrue(switchOf(drawer, R.id.nav_flash_switch).isChecked());
        assertTrue(switchOf(drawer, R.id.nav_incall_bg).isChecked());

        // performIdentifierAction runs the drawer item as if it were tapped.
        drawer.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        assertStarted(PopUpRatingDlgActivity.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_tips_miui, 0);
        assertStarted(BatterySaverSettingGuideActivity.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_tips_oppo, 0);
        assertStarted(OppoDisplayOverOthersGuideActivity.class);

        // Reset the default theme: confirm, the progress dialog comes and goes, then the toast.
        drawer.getMenu().performIdentifierAction(R.id.nav_reset_default_theme, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.action_reset_to_default_theme_message), text(confirm.getWindow().getDecorView(), android.R.id.message));
        // In this dialog it is the negative button that confirms the reset.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        idle(() -> app.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog's event holds a value and its fragment has been removed, so the
        // dialog was shown and then dismissed.
        assertNotNull(NbbEvent2.getInstance().getEvent(ProcessDialog.TAG).getValue());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ProcessDialog.TAG));
    }

    /**
     * Each switch item's action view holds a SwitchCompat with the id switchDrawerItem.
     */
    private static SwitchCompat switchOf(NavigationView drawer, int item) {
        return drawer.getMenu().findItem(item).getActionView().findViewById(R.id.switchDrawerItem);
    }

    /** The drawer's Recordings: none is said so; a saved one is listed and its tap plays it. */
    @Test
    public void drawerRecordingsListsTheSavedRecordingsAndPlaysOne() throws Exception {
        start(true);
        NavigationView drawer = main.findViewById(R.id.drawer_nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_recordings, 0);
        AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no recordings saved, the drawer item shows a message dialog.
        assertEquals(app.getString(R.string.no_recordings), text(none.getWindow().getDecorView(), android.R.id.message));
        none.dismiss();

        // An empty file in the recorder's folder is enough to be listed.
        File folder = NbbAudioRecorder.getRecordingFolder(app, app.getString(R.string.phone_recording_folder));
        folder.mkdirs();
        File saved = new File(folder, "1_5_24, 3_04 PM-Ann-incoming.mp3");
        assertTrue(saved.createNewFile());
        resume();
        drawer.getMenu().performIdentifierAction(R.id.nav_recordings, 0);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String row = list.getAdapter().getItem(0).toString();
        // The row starts with the file name without ".mp3", then a newline, then more text.
        assertTrue(row, row.startsWith("1_5_24, 3_04 PM-Ann-incoming\n"));
        assertTrue(row, row.length() > "1_5_24, 3_04 PM-Ann-incoming\n".length());
        shadowOf(list).performItemClick(0);
        Intent player = nextStarted();
        assertEquals(RecordingPlayActivity.class.getName(), player.getComponent().getClassName());
        // Tapping a row starts the player with the file's URI in the "uri" extra.
        assertEquals(Uri.fromFile(saved), player.getParcelableExtra("uri"));
    }

    /** MIUI, not exempt from battery optimisation: the banner; close hides it now or for good. */
    @Test
    public void batteryTipBannerOpensTheGuideAndClosesNowOrForGood() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        // The overlay is granted, so the permission gate does not stop at the overlay step for
        // this manufacturer.
        ShadowSettings.setCanDrawOverlays(true);
        start(true);
        View banner = main.findViewById(R.id.rel_critical_tips_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertStarted(BatterySaverSettingGuideActivity.class);
        main.findViewById(R.id.img_critica_tips_banner_close).performClick();   // first close: the guide
        assertStarted(BatterySaverSettingGuideActivity.class);
        // The first close opens the guide instead of asking, and records that the guide was
        // opened.
        assertTrue(UpgradeBannerPrefs.getInstance(app).isCriticalTipsOpened());

        closeBanner(false);
        // Hiding without "never ask again" lasts only until the next resume.
        assertEquals(View.GONE, banner.getVisibility());
        resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        closeBanner(true);
        resume();
        assertEquals(View.GONE, banner.getVisibility());
        // Hiding with the box checked turns the tip off in preferences, so it stays gone after a
        // resume.
        assertFalse(UpgradeBannerPrefs.getInstance(app).isCriticalTipsEnabled());
    }

    /**
     * After the first close, each later close opens the confirmation dialog; the checkbox chooses
     * between hiding for now and hiding for good.
     */
    private void closeBanner(boolean neverAgain) {
        main.findViewById(R.id.img_critica_tips_banner_close).performClick();
        Dialog confirm = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(CriticalBannerCloseConfirmationDialog.TAG)).getDialog();
        ((android.widget.CheckBox) confirm.findViewById(R.id.chkNeverAskAgain)).setChecked(neverAgain);
        click(confirm, R.id.btnHide);
    }

    /** A newer mandatory version: a dialog that stays, and Update opens the web, then the store. */
    @Test
    public void newerVersionPromptsAnUpdateThatOpensTheStoreOrTheWeb() throws Exception {
        // A version code one above the installed one makes the stored update config newer. It is
        // written to preferences before start, so the screen finds it when it launches.
        long version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        app.getSharedPreferences(NbbRemoteConfigReader.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NbbRemoteConfigReader.KEY_VERSION_UPDATE_CONFIG, "{\"version_code\": " + (version + 1)
                        + ", \"mandatory\": true, \"market_url\": \"market://details?id=app\","
                        + " \"web_url\": \"https://example.org/app\", \"description\": \"Faster calls\"}")
                .commit();
        start(true);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster calls", text(update.getWindow().getDecorView(), android.R.id.message));
        // A mandatory update's dialog cannot be cancelled.
        assertFalse(shadowOf(update).isCancelable());
        press(update, DialogInterface.BUTTON_POSITIVE);
        // With no store app installed, Update opens the web URL.
        assertEquals("https://example.org/app", nextStarted().getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once a package with the store's name is installed, the dialog is still showing after a
        // resume, and Update now opens the market URL.
        shadowOf(app.getPackageManager()).installPackage(store);
        resume();
        assertTrue(update.isShowing());
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=app", nextStarted().getDataString());
    }

    @Test
    public void upgradeBellAndAppNameOpenThePremiumScreenWhileUnpaid() throws Exception {
        start(true);
        View bell = main.findViewById(R.id.imgAnimatedBell);
        // On a fresh install nothing has been bought, so the bell is shown, and both it and the
        // app name open the billing screen.
        assertEquals(View.VISIBLE, bell.getVisibility());
        bell.performClick();
        assertStarted(NbbBillingActivity.class);
        main.findViewById(R.id.txtAppName).performClick();
        assertStarted(NbbBillingActivity.class);
    }
}
