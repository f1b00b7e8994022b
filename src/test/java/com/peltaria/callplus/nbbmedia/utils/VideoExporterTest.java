/*
 * Runs VideoExporter through BZMedia's action listener and checks that exports which cannot be
 * made end in fail and leave no output file. export turns the fail or success callback into a
 * string, waiting at most five seconds, then appends whether the output path exists. editor builds
 * a VideoEditor from the given clips with one output path shared by every case. The cases are an
 * empty trim window, a clip whose file was never written, and two clips of different frame sizes.
 */
package com.peltaria.callplus.nbbmedia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.VideoItem;
import com.peltaria.callplus.nbbmedia.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoExporterTest {

    /** Runs the export and returns "success" or "fail" with whether the output file exists. */
    private static String export(BaseHelper.VideoEditor editor) throws Exception {
        // The future completes from whichever of fail or success fires first, and progress is
        // ignored. If neither fires within 5 s, get throws TimeoutException and the test errors.
        CompletableFuture<String> end = new CompletableFuture<>();
        editor.setActionListener(new BZMedia.OnActionListener() {
            @Override
            public void progress(float progress) {
            }

            @Override
            public void fail() {
                end.complete("fail");
            }

            @Override
            public void success() {
                end.complete("success");
            }
        });
        // The listener is set before start, so a callback fired during start still reaches the
        // future.
        new VideoExporter(editor).start();
        return end.get(5, TimeUnit.SECONDS) + (new File(editor.getOutputPath()).exists() ? " file" : " no file");
    }

    private static BaseHelper.VideoEditor editor(File out, VideoItem... items) {
        BaseHelper.VideoHandleInfo info = new BaseHelper.VideoHandleInfo(RuntimeEnvironment.getApplication());
        for (VideoItem item : items) {
            info.getVideoItemList().add(item);
        }
        // setOutputPath returns the editor, which lets the call chain end here.
        return info.createEditor(RuntimeEnvironment.getApplication()).setOutputPath(out.getPath());
    }

    @Test
    public void exportFailsAndLeavesNoFileWhenItCannotBeMade() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File out = new File(dir, "out.mp4");
        File wide = TestMedia.video(dir, "wide.mp4", 4_000, 640, 360);
        File tall = TestMedia.video(dir, "tall.mp4", 4_000, 360, 640);

        BaseHelper.VideoEditor empty = editor(out, new VideoItem(wide.getPath(), 0, 4_000));
        // Start and end are both 2_000, which leaves a zero-length window to export.
        MediaValidator.applyTrim(empty, 2_000, 2_000);
        assertEquals("fail no file", export(empty));

        // a photo whose clip could not be encoded: its file was never written
        assertEquals("fail no file", export(editor(out, new VideoItem(new File(dir, "clip").getPath(), 0, 3_000))));

        // copied samples cannot join clips of two sizes
        assertEquals("fail no file", export(editor(out, new VideoItem(wide.getPath(), 0, 4_000),
                new VideoItem(tall.getPath(), 0, 4_000))));
        // After all three failures, this confirms none of them left the shared output file behind.
        assertFalse(out.exists());
    }
}
