/*
 * Checks that the recording manager publishes its folder's recordings only when the activity
 * resumes, newest first by modification time and rescanned on every resume. It also pins how
 * sanitizeFileName maps a raw string onto a file name.
 */
package com.peltaria.callplus.ui.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.activity.ComponentActivity;

import com.nbbcore.audiorecorder.NbbAudioRecorder;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.net.Uri;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {

    @Test
    public void recordingsArePublishedNewestFirstOnEachResume() throws Exception {
        // create() alone leaves the activity before start, so the manager has not scanned yet and
        // its LiveData is still null.
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        ComponentActivity activity = controller.get();
        RecordingManager manager = new RecordingManager(activity, activity);
        // The folder comes from the recorder helper and the folder-name string resource, so the
        // test writes where the manager reads.
        File folder = NbbAudioRecorder.getRecordingFolder(activity, activity.getString(R.string.phone_recording_folder));
        folder.mkdirs();
        File older = new File(folder, "older-Ann-incoming.mp3");
        older.createNewFile();
        older.setLastModified(1_000_000L);
        assertNull(RecordingManager.getRecordingsLiveData(manager).getValue());

        controller.start().resume();
        RecordingItem[] items = RecordingManager.getRecordingsLiveData(manager).getValue();
        assertEquals(1, items.length);
        // The display name is the file name without its ".mp3" ending, and the uri is a file URI.
        assertEquals("older-Ann-incoming", items[0].displayName);
        assertEquals(Uri.fromFile(older), items[0].uri);

        File newer = new File(folder, "newer-Bob-outgoing.mp3");
        newer.createNewFile();
        newer.setLastModified(2_000_000L);
        // pause then resume triggers a fresh scan; the newer file (2,000,000 ms) now comes before
        // the older one (1,000,000 ms).
        controller.pause().resume();
        items = RecordingManager.getRecordingsLiveData(manager).getValue();
        assertEquals(2, items.length);
        assertEquals("newer-Bob-outgoing", items[0].displayName);
    }

    @Test
    public void sanitizeFileName_dropsSymbolsAndTurnsSlashAndColonIntoUnderscores() {
        // Slash and colon become "_", while "#" and the original "_" in "d_e" are dropped, so
        // every "_" in the result comes from a slash or a colon.
        assertEquals("a_b_cde", RecordingManager.sanitizeFileName("a/b:c#d_e"));
        assertEquals("", RecordingManager.sanitizeFileName(null));
        assertEquals("1_5_24, 3_04_05 PM", RecordingManager.sanitizeFileName("1/5/24, 3:04:05 PM"));
        // Hyphen and parentheses are dropped; letters, digits, spaces and commas are kept.
        assertEquals("AnnMarie Smith", RecordingManager.sanitizeFileName("Ann-Marie (Smith)"));
    }
}
