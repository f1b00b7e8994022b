/*
 * Checks MediaValidator's two entry points under Robolectric with native graphics, which
 * TestMedia.photo needs for real PNGs. validate is called with a null first argument on a missing
 * path, a real photo, text saved as .png, and registered videos just under and exactly at one
 * second. It is asserted to return 0 on a pass and -1, -2 or -3 on a failure. applyTrim is then
 * checked for clamping against an editor built from two clips.
 */
package com.peltaria.callplus.nbbmedia.utils;

import static org.junit.Assert.assertEquals;

import com.luoye.bzmedia.bean.VideoItem;
import com.peltaria.callplus.nbbmedia.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaValidatorTest {

    @Test
    public void onlyReadablePhotosAndVideosOfASecondOrMorePass() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File text = new File(dir, "notes.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }

        // A missing file gives -1. Unreadable content gives -2 whichever flag is passed. 999 ms
        // gives -3 while 1000 ms passes, so one second is the inclusive minimum.
        assertEquals(-1, MediaValidator.validate(null, new File(dir, "gone.mp4").getPath(), false));
        assertEquals(0, MediaValidator.validate(null, TestMedia.photo(dir, "a.png", 8, 6, 0xFF00FF00).getPath(), true));
        assertEquals(-2, MediaValidator.validate(null, text.getPath(), true));
        assertEquals(-2, MediaValidator.validate(null, text.getPath(), false));
        assertEquals(-3, MediaValidator.validate(null, TestMedia.video(dir, "short.mp4", 999, 64, 48).getPath(), false));
        assertEquals(0, MediaValidator.validate(null, TestMedia.video(dir, "ok.mp4", 1000, 64, 48).getPath(), false));
    }

    @Test
    public void trimWindowStaysInsideTheClipsAndLastsAtMostFifteenSeconds() {
        BaseHelper.VideoHandleInfo info = new BaseHelper.VideoHandleInfo(RuntimeEnvironment.getApplication());
        // The clips last 25 s and 15 s (17_000 − 2_000), which add up to the 40 s the editor
        // starts with as its trim end.
        info.getVideoItemList().add(new VideoItem("/a.mp4", 0, 25_000));
        info.getVideoItemList().add(new VideoItem("/b.mp4", 2_000, 17_000));
        BaseHelper.VideoEditor editor = info.createEditor(RuntimeEnvironment.getApplication());
        assertEquals(40_000, editor.getTrimEndMs());

        // An end past 15 s after the start is cut to start + 15 s (10_000..25_000). A negative
        // start becomes 0. An end past the clips stops at 40_000. An end before the start
        // collapses to the start.
        MediaValidator.applyTrim(editor, 10_000, 40_000);
        assertWindow(editor, 10_000, 25_000);
        MediaValidator.applyTrim(editor, -5, 3_000);
        assertWindow(editor, 0, 3_000);
        MediaValidator.applyTrim(editor, 30_000, 99_000);
        assertWindow(editor, 30_000, 40_000);
        MediaValidator.applyTrim(editor, 7_000, 2_000);
        assertWindow(editor, 7_000, 7_000);
    }

    private static void assertWindow(BaseHelper.VideoEditor editor, long start, long end) {
        assertEquals(start, editor.getTrimStartMs());
        assertEquals(end, editor.getTrimEndMs());
    }
}
