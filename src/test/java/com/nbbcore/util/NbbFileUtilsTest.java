/*
 * Tests two file helpers. getExtension returns the last final-segment suffix with its dot, or an
 * empty string when there is none. getPath turns a Uri into a file path according to its scheme
 * and authority. A provider registered under the "media.test" authority answers the _data column
 * for one path only.
 */
package com.nbbcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.peltaria.callplus.QueryProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NbbFileUtilsTest {

    @Test
    public void extensionIsTheLastNamesSuffixWithItsDot() {
        assertEquals(".mp4", NbbFileUtils.getExtension("/data/custom_thm/custom_theme_1.mp4"));
        // Only the last suffix counts: "themes.tar.gz" gives ".gz".
        assertEquals(".gz", NbbFileUtils.getExtension("themes.tar.gz"));
        // The dot in the directory "v1.2" does not count; only the final segment "index" is
        // checked, and it has no dot.
        assertEquals("", NbbFileUtils.getExtension("/data/v1.2/index"));
        assertEquals("", NbbFileUtils.getExtension("index"));
    }

    @Test
    public void pathOfAUriComesFromItsSchemeOrItsProvider() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DataProvider.class, "media.test");

        // A file Uri gives its own path directly.
        assertEquals("/sdcard/a.mp4", NbbFileUtils.getPath(context, Uri.parse("file:///sdcard/a.mp4")));
        // For other content authorities the provider is queried, and the _data value of the first
        // row is returned.
        assertEquals("/storage/DCIM/b.mp4",
                NbbFileUtils.getPath(context, Uri.parse("content://media.test/videos/7")));
        // For the external storage documents authority, the document id "primary:DCIM/c.jpg" is
        // resolved as "DCIM/c.jpg" under the external storage directory.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/c.jpg").getPath(),
                NbbFileUtils.getPath(context,
                        Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fc.jpg")));
        // For the downloads documents authority, an id starting with "raw:" already holds the full
        // path, "/storage/Download/d.mp4", which is returned as it is.
        assertEquals("/storage/Download/d.mp4", NbbFileUtils.getPath(context,
                Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2FDownload%2Fd.mp4")));
        // a provider that names no file
        assertNull(NbbFileUtils.getPath(context, Uri.parse("content://media.test/none")));
        // A scheme that is neither file nor content gives null.
        assertNull(NbbFileUtils.getPath(context, Uri.parse("https://example.invalid/a.mp4")));
    }

    /** Answers _data for /videos/7 and an empty cursor for anything else. */
    public static class DataProvider extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Any other path gets a cursor that has the _data column but no rows.
            if (uri.getPath().equals("/videos/7")) {
                cursor.addRow(new Object[]{"/storage/DCIM/b.mp4"});
            }
            return cursor;
        }
    }
}
