/*
 * Tests the ringtone screens end to end under Robolectric: a tap on a category row leads to the
 * category's list, and a tap there opens the similar-ringtones pager. Further tests press the
 * pager's ringtone, notification and contact buttons and check the outcome through system
 * settings, the repository's downloaded state and the latest toast. Each test grants storage
 * permission and registers media store outputs before opening the pager, because the set paths
 * read them during the click. Every asynchronous step is followed by await, which runs the main
 * looper until the condition holds.
 */
package com.peltaria.callplus.ui.ringtonex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.peltaria.callplus.ui.themedcontacts.db.StatefulMarkedThemedContacts;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import app.galronor.ProcessDialog;
import app.galronor.RecommendedBillingDialogFragment;
import app.galronor.RingtoneStoragePermissionDialog;
import ringtones.Ringtone;
import util.SystemPermissions;
import viewmodel.RingtoneViewModel;

@RunWith(RobolectricTestRunner.class)
public class RingtoneScreensTest extends RingtoneTestBase {

    /**
     * Measures and lays out the list at a fixed 480 by 1600 pixels before looking up the row,
     * because findViewHolderForAdapterPosition returns null for rows that were never laid out; the
     * position must fall within what fits in that height.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Starts the pager the way the category list does, with the same two extras. It returns only
     * once the view model has a selected ringtone, since that is loaded asynchronously after
     * setup.
     */
    private SimilarRingtonesNavActivity openPager(String categoryId, String ringtoneId) throws Exception {
        Intent intent = new Intent(app, SimilarRingtonesNavActivity.class)
                .putExtra("category_id", categoryId).putExtra("ringtone_id", ringtoneId);
        SimilarRingtonesNavActivity pager = Robolectric.buildActivity(SimilarRingtonesNavActivity.class, intent).setup().get();
        await(() -> selected(pager) != null);
        return pager;
    }

    /**
     * ViewModelProvider returns the instance stored for this owner and class, so this reads the
     * same view model as any code in the activity that asks with the same owner.
     */
    private static Ringtone selected(SimilarRingtonesNavActivity pager) {
        return new ViewModelProvider(pager).get(RingtoneViewModel.class).getSelectedRingtone().getValue();
    }

    @Test
    public void aCategoryRowOpensThePagerAtThatRingtone() throws Exception {
        RingtoneCategoriesActivity categories = Robolectric.buildActivity(RingtoneCategoriesActivity.class).setup().get();
        // Row 0 is expected to carry category id "0", as the assertion below checks.
        clickRow(categories.findViewById(R.id.recycler_view_categories), 0);
        await(() -> shadowOf(categories).peekNextStartedActivity() != null);
        Intent byCategory = shadowOf(categories).getNextStartedActivity();
        assertEquals("0", byCategory.getStringExtra("category_id"));

        RingtonesByCategoryActivity list = Robolectric.buildActivity(RingtonesByCategoryActivity.class, byCategory).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerViewRingtones);
        // The category's rows arrive asynchronously, so the click waits until all three are in the
        // adapter.
        await(() -> rows.getAdapter().getItemCount() == 3);
        clickRow(rows, 1);
        // No await is needed here: the row click starts the pager activity during performClick.
        Intent pagerIntent = shadowOf(list).getNextStartedActivity();
        String ringtoneId = pagerIntent.getStringExtra("ringtone_id");
        assertEquals("0", pagerIntent.getStringExtra("category_id"));

        SimilarRingtonesNavActivity pager = Robolectric.buildActivity(SimilarRingtonesNavActivity.class, pagerIntent).setup().get();
        await(() -> selected(pager) != null);
        ViewPager2 pages = pager.findViewById(R.id.viewPager);
        // the category's three ringtones, starting at the tapped one, and no ad pages without ads
        assertEquals(3, pages.getAdapter().getItemCount());
        // Row 1 was tapped, yet the pager sits on item 0, so the tapped ringtone is placed first
        // rather than scrolled to.
        assertEquals(0, pages.getCurrentItem());
        assertEquals(ringtoneId, selected(pager).id);
        TextView title = pager.findViewById(R.id.txtSongTitle);
        // The title shown must match the repository's record for the same id, which links the view
        // to the selected ringtone.
        assertEquals(NbbRingtoneRepository.getInstance(app).getRingtone(ringtoneId).title, title.getText().toString());
    }

    @Test
    public void theRingtoneButtonDownloadsAndSetsThePhoneRingtone() throws Exception {
        // The permission is granted and media store writes are accepted before the click, so the
        // set path neither shows the permission dialog nor fails to write the copy.
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        acceptMediaStoreWrites();
        SimilarRingtonesNavActivity pager = openPager("0", "t01");

        pager.findViewById(R.id.ringtoneButton).performClick();
        // Setting the ringtone finishes after the download on a worker thread, so the test waits
        // for the system setting instead of asserting right after the click.
        await(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);
        assertTrue(NbbRingtoneRepository.getInstance(app).isDownloaded(selected(pager)));
        assertEquals(app.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNotificationButtonSetsTheNotificationSoundOrSavesACopy() throws Exception {
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        acceptMediaStoreWrites();
        SimilarRingtonesNavActivity pager = openPager("8", "c01");

        // The notification button opens the choice dialog; here the btnSetAlarm choice is what
        // fills NOTIFICATION_SOUND.
        pager.findViewById(R.id.notificationButton).performClick();
        choose(pager, R.id.btnSetAlarm);
        await(() -> Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND) != null);

        // A second press opens a new dialog, which is why choose waited for the first one to
        // close.
        pager.findViewById(R.id.notificationButton).performClick();
        choose(pager, R.id.btnSaveToMedia);
        await(() -> app.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // Neither choice touches the phone ringtone setting.
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    /**
     * Waits for the choice dialog by tag, clicks one of its buttons, then waits until it is gone,
     * so that a later call cannot find and click the old, closing dialog.
     */
    private void choose(SimilarRingtonesNavActivity pager, int buttonId) throws Exception {
        await(() -> pager.getSupportFragmentManager().findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) pager.getSupportFragmentManager().findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment");
        dialog.getDialog().findViewById(buttonId).performClick();
        await(() -> pager.getSupportFragmentManager().findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment") == null);
    }

    @Test
    public void aFailedDownloadSaysSoAndSetsNothing() throws Exception {
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        SimilarRingtonesNavActivity pager = openPager("0", "t02");
        // Stopping the server before the click makes the download fail.
        server.stop();

        pager.findViewById(R.id.ringtoneButton).performClick();
        await(() -> app.getString(R.string.sorry_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The processing view is hidden again after a failure as well as after a success.
        assertEquals(View.GONE, pager.findViewById(R.id.processingView).getVisibility());
        assertFalse(NbbRingtoneRepository.getInstance(app).isDownloaded(selected(pager)));
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void aLockedPremiumRingtoneOffersTheUpgradeInstead() throws Exception {
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        // The test expects t03 to be a locked premium ringtone, so the click shows the billing
        // dialog instead of downloading.
        SimilarRingtonesNavActivity pager = openPager("0", "t03");

        pager.findViewById(R.id.ringtoneButton).performClick();
        await(() -> pager.getSupportFragmentManager().findFragmentByTag(RecommendedBillingDialogFragment.TAG) != null);
        // the products are known (none from the billing stand-in), so its progress dialog is gone
        DialogFragment upgrade = (DialogFragment) pager.getSupportFragmentManager().findFragmentByTag(RecommendedBillingDialogFragment.TAG);
        assertNull(upgrade.getChildFragmentManager().findFragmentByTag(ProcessDialog.TAG));
        assertFalse(NbbRingtoneRepository.getInstance(app).isDownloaded(selected(pager)));
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void withoutStorageAccessTheDialogAsksForItAndThenSets() throws Exception {
        // Storage permission is left ungranted here, so the click goes through the permission
        // dialog first.
        acceptMediaStoreWrites();
        SimilarRingtonesNavActivity pager = openPager("0", "t01");

        pager.findViewById(R.id.ringtoneButton).performClick();
        await(() -> pager.getSupportFragmentManager().findFragmentByTag(RingtoneStoragePermissionDialog.TAG) != null);
        DialogFragment dialog = (DialogFragment) pager.getSupportFragmentManager().findFragmentByTag(RingtoneStoragePermissionDialog.TAG);
        dialog.getDialog().findViewById(R.id.btnStoragePermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertArrayEquals(SystemPermissions.RINGTONE_STORAGE, request.requestedPermissions);
        // Requesting the permission alone sets nothing; the set waits for the result.
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        // The shadow grant comes before the callback so any permission check made while handling
        // the result agrees with it.
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        int[] granted = new int[request.requestedPermissions.length];
        pager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        await(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);
    }

    @Test
    public void theContactButtonOpensTheContactPickerWhichSaysWhenSettingFailed() throws Exception {
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        SimilarRingtonesNavActivity pager = openPager("q", "r01");

        pager.findViewById(R.id.contactButton).performClick();
        await(() -> pager.getSupportFragmentManager().findFragmentByTag("SetRingtoneToContactsDialogFragment") != null);
        // The ringtone is already downloaded when the contact dialog appears, and the notification
        // choice dialog is not shown on this path.
        assertTrue(NbbRingtoneRepository.getInstance(app).isDownloaded(selected(pager)));
        assertNull(pager.getSupportFragmentManager().findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment"));

        // the media store takes no copy here (no accepted writes), so the chosen contact does not get it
        StatefulMarkedThemedContacts contact = new StatefulMarkedThemedContacts(42, "");
        // Only a marked contact in the repository's map counts as chosen; the cast relies on
        // getContacts returning a MutableLiveData.
        contact.marked = true;
        LinkedHashMap<Long, StatefulMarkedThemedContacts> chosen = new LinkedHashMap<>();
        chosen.put(42L, contact);
        ((MutableLiveData<LinkedHashMap<Long, StatefulMarkedThemedContacts>>) ThemedContactsRepository.getInstance(app).getContacts()).setValue(chosen);
        DialogFragment dialog = (DialogFragment) pager.getSupportFragmentManager().findFragmentByTag("SetRingtoneToContactsDialogFragment");
        dialog.getDialog().findViewById(R.id.btnSetItemToChooseContacts).performClick();
        // The dialog closes before the toast is checked, so the failure toast is the latest one.
        await(() -> pager.getSupportFragmentManager().findFragmentByTag("SetRingtoneToContactsDialogFragment") == null);
        assertEquals(app.getString(R.string.set_failed), ShadowToast.getTextOfLatestToast());
    }
}
