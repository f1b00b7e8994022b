/*
 * Tests the themed contacts repository: choosing contacts in the set-theme dialog, looking up a
 * caller's theme by phone number, and resetting everything to the default theme. The themed rows
 * live in the Room DAO, so every DAO call goes through onWorker, while the contacts provider and
 * the theme catalogue come from the base class. A lookup returns a pair of the theme and a flag
 * that is true only when the number matches no contact.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.galronor.SetThemeToContactsDialog;
import helpers.ContactUtils;
import prefs.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class ThemedContactsRepositoryTest extends ThemesTestBase {

    /**
     * The database is a singleton per application, so the DAO here sees the rows the repository
     * writes.
     */
    private ThemedContactsDao dao() {
        return ThemedContactsDatabase.getInstance(app).themedContactsDao();
    }

    /**
     * Runs the job on a new single-thread executor and blocks for its result, because Room rejects
     * queries on the main thread.
     */
    private <T> T onWorker(java.util.concurrent.Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** Puts the served videos of these themes on disk, as a download does. */
    private void downloaded(String... ids) throws Exception {
        // Files.copy fails when the target already exists, so each id may be passed only once per
        // test.
        File videos = new File(NbbFileUtils.getAppSpecificTopDir(app), "themes/videos");
        videos.mkdirs();
        for (String id : ids) {
            Files.copy(new File("src/main/content/themes/videos/" + id + ".mp4").toPath(), new File(videos, id + ".mp4").toPath());
        }
    }

    /**
     * The callback may be called later, so the result is held in an AtomicReference and await runs
     * the main looper until it is set.
     */
    private Pair<CallTheme2, Boolean> lookup(String number) throws Exception {
        AtomicReference<Pair<CallTheme2, Boolean>> result = new AtomicReference<>();
        ThemedContactsRepository.getInstance(app).loadThemeForNumber(number, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void chosenContactsGetARowWithTheThemeAndItsSoundAsRingtone() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});   // no sound taken out of the video here
        // Media rows 1 to 3 get output streams, so the audio copy inserted when a contact gets the
        // theme's sound can be written.
        for (int id = 1; id <= 3; id++) {
            shadowOf(app.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayOutputStream());
        }
        long ada = contacts.add("Ada Lovelace", "+12025550100");
        long bob = contacts.add("Bob Byron", "+12025550101");
        downloaded("neon_waves");
        // A three-byte file under theme_bgm gives neon_waves a sound on disk for the ringtone
        // step.
        File bgm = new File(NbbFileUtils.getAppSpecificTopDir(app), "theme_bgm/neon_waves.mp3");
        bgm.getParentFile().mkdirs();
        Files.write(bgm.toPath(), new byte[]{1, 2, 3});
        syncedRepository();
        loadContacts();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String eventId = NbbEvent2.newEventId();
        LiveData<android.os.Bundle> result = NbbEvent2.getInstance().getEvent(eventId);
        // The event LiveData is observed by a started activity so it is active and keeps the value
        // the dialog posts.
        result.observe(activity, bundle -> { });

        SetThemeToContactsDialog.show(activity.getSupportFragmentManager(), eventId, "neon_waves");
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SetThemeToContactsDialogFragment");
        RecyclerView list = dialog.requireDialog().findViewById(R.id.recyclerSpecificContacts);
        View choose = dialog.requireDialog().findViewById(R.id.btnSetItemToChooseContacts);
        // Both the adapter count and the laid-out children must reach two, since the click below
        // uses getChildAt.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The choose button stays disabled until at least one contact is marked.
        assertFalse(choose.isEnabled());

        list.getChildAt(0).performClick();   // Ada
        await(choose::isEnabled);
        choose.performClick();
        DialogFragment picker = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("ThemeRingtonePickerDialogFragment");
        // The picker is answered by setting its event directly, using the event id from its
        // arguments, instead of clicking in its view.
        NbbEvent2.getInstance().setEvent(picker.requireArguments().getString("event_id"), "0000000000000001");

        await(() -> result.getValue() != null);
        // The dialog reports 0 through its event once the rows and ringtones are written.
        assertEquals(0, NbbEvent2.getInt(result.getValue()));
        List<ThemedContacts> rows = onWorker(() -> dao().findByContactId(ada));
        assertEquals(1, rows.size());
        assertEquals("neon_waves", rows.get(0).themeId);
        assertTrue(onWorker(() -> dao().findByContactId(bob)).isEmpty());
        // Only the marked contact gets a row and a media store ringtone; the other contact keeps
        // none.
        assertTrue(contacts.get(ada).customRingtone.startsWith("content://media/"));
        assertNull(contacts.get(bob).customRingtone);
    }

    @Test
    public void aContactsThemeComesBeforeTheSelectedOneAndOnlyStrangersAreNoContact() throws Exception {
        // The third contact gets a theme that is never downloaded, which tests the fallback below.
        long ada = contacts.add("Ada Lovelace", "+12025550100");
        long bob = contacts.add("Bob Byron", "+12025550101");
        long cy = contacts.add("Cy Young", "+12025550102");
        downloaded("neon_waves", "ocean_glow");
        AdConfig.getInstance(app).setSelectedThemeId("ocean_glow");
        onWorker(() -> {
            dao().insertAll(Arrays.asList(new ThemedContacts(ada, "neon_waves"), new ThemedContacts(cy, "sunset_drive")));
            return null;
        });

        // The number is given in a formatted style unlike the stored one, so the lookup matches
        // numbers across formatting.
        Pair<CallTheme2, Boolean> adaTheme = lookup("+1 202-555-0100");
        assertEquals("neon_waves", adaTheme.first.id);
        // false means the number belongs to a contact, even when the theme comes from the
        // selection.
        assertFalse(adaTheme.second);
        Pair<CallTheme2, Boolean> bobTheme = lookup("+12025550101");
        assertEquals("ocean_glow", bobTheme.first.id);
        assertFalse(bobTheme.second);
        // a contact's theme that is not on the device falls back to the selected one
        assertEquals("ocean_glow", lookup("+12025550102").first.id);
        Pair<CallTheme2, Boolean> stranger = lookup("+12025550199");
        assertEquals("ocean_glow", stranger.first.id);
        // Only a number matching no contact returns true.
        assertTrue(stranger.second);
    }

    @Test
    public void resetToTheDefaultThemeClearsEveryContactsThemeAndSound() throws Exception {
        long ada = contacts.add("Ada Lovelace", "+12025550100");
        long bob = contacts.add("Bob Byron", "+12025550101");
        // Each contact starts with a media ringtone so the reset can be seen to clear it.
        contacts.get(ada).customRingtone = "content://media/external/audio/media/1";
        contacts.get(bob).customRingtone = "content://media/external/audio/media/2";
        AdConfig.getInstance(app).setSelectedThemeId("neon_waves");
        onWorker(() -> {
            dao().insertAll(Arrays.asList(new ThemedContacts(ada, "neon_waves"), new ThemedContacts(bob, "ocean_glow")));
            return null;
        });
        syncedRepository();
        loadContacts();

        // A fresh repository, as after a start: nothing has observed its rows yet.
        LiveData<Boolean> done = ThemedContactsRepository.getInstance(app).resetToDefaultTheme();
        // Observing with a resumed owner makes the LiveData active; the test then waits for a true
        // value.
        done.observe(resumedOwner(), ok -> { });
        await(() -> Boolean.TRUE.equals(done.getValue()));

        assertTrue(onWorker(() -> dao().findByContactId(ada)).isEmpty());
        assertTrue(onWorker(() -> dao().findByContactId(bob)).isEmpty());
        assertNull(contacts.get(ada).customRingtone);
        assertNull(contacts.get(bob).customRingtone);
        // The reset also sets the selected theme back to the default id.
        assertEquals(ContactUtils.DEFAULT_THEME_ID, AdConfig.getInstance(app).getSelectedThemeId());
    }
}
