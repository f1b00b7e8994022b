/*
 * Drives the recorder singleton through one record, pause, resume and stop cycle under
 * Robolectric's MediaRecorder shadow. The private mediaRecorder field is read by reflection so
 * that the shadow can report the recorder's state, audio source and output path. The LiveData
 * returned by startRecording stays empty through pause and resume and gets the file's Uri only
 * after stop.
 */
package com.nbbcore.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.peltaria.callplus.ui.recording.RecordingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NbbAudioRecorderTest {

    @Test
    public void recordPauseResumeStop_savesTheFileInTheFolder() {
        Context context = RuntimeEnvironment.getApplication();
        NbbAudioRecorder recorder = NbbAudioRecorder.getInstance(context);
        // sanitizeFileName must turn slashes and colons into underscores: "1/5/24, 3:04 PM"
        // becomes "1_5_24, 3_04 PM", which is the name the expected path below is built from.
        String fileName = RecordingManager.sanitizeFileName("1/5/24, 3:04 PM") + "-Ann-incoming.mp3";

        LiveData<Uri> saved = recorder.startRecording("Call Recordings", fileName);
        // The field is read by its name, so renaming it in NbbAudioRecorder breaks this test.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "mediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder);
        File expected = new File(NbbAudioRecorder.getRecordingFolder(context, "Call Recordings"),
                "1_5_24, 3_04 PM-Ann-incoming.mp3");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(expected.getAbsolutePath(), shadow.getOutputPath());
        // startRecording must create the named folder before it points the recorder at a file
        // inside it.
        assertTrue(expected.getParentFile().isDirectory());
        assertFalse(recorder.isIdle());
        // A second start while one runs is refused.
        assertNull(recorder.startRecording("Call Recordings", "other.mp3"));

        recorder.pauseRecording();
        assertTrue(recorder.isPaused());
        recorder.resumeRecording();
        assertFalse(recorder.isPaused());
        assertFalse(recorder.isIdle());
        assertNull(saved.getValue());

        recorder.stopRecording();
        assertTrue(recorder.isIdle());
        // After stop the MediaRecorder is released, not just stopped, and only now does the saved
        // Uri match the expected file.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertEquals(Uri.fromFile(expected), saved.getValue());
    }
}
