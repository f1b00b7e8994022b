package com.nbbcore.audiorecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.log.NbbLog;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file at a time, in a named folder under the app's music
 * folder. A recording goes IDLE -> RECORDING <-> PAUSED -> IDLE; stopping it publishes the saved
 * file's uri.
 */
public class NbbAudioRecorder {

    public enum RecordingState {
        IDLE,
        RECORDING,
        PAUSED
    }

    private static NbbAudioRecorder instance;

    private final Context context;
    private MediaRecorder mediaRecorder;
    private RecordingState state = RecordingState.IDLE;
    private File outputFile;
    private MutableLiveData<Uri> savedUri;

    private NbbAudioRecorder(Context context) {
        this.context = context;
    }

    public static synchronized NbbAudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new NbbAudioRecorder(context.getApplicationContext());
        }
        return instance;
    }

    /** The folder that startRecording writes into for the given folder name. */
    public static File getRecordingFolder(Context context, String folder) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), folder);
    }

    /**
     * Starts a new recording into folder/fileName. The returned LiveData gets the file's uri once
     * the recording is stopped and saved. Null when a recording is already running or the
     * recorder can't start (e.g. the microphone is busy).
     */
    public LiveData<Uri> startRecording(String folder, String fileName) {
        if (state != RecordingState.IDLE) {
            return null;
        }
        File dir = getRecordingFolder(context, folder);
        dir.mkdirs();
        File file = new File(dir, fileName);

        MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new MediaRecorder(context) : new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            NbbLog.e("Can't start recording " + file + ": " + e);
            recorder.release();
            file.delete();
            return null;
        }

        mediaRecorder = recorder;
        outputFile = file;
        state = RecordingState.RECORDING;
        savedUri = new MutableLiveData<>();
        return savedUri;
    }

    public void pauseRecording() {
        if (state != RecordingState.RECORDING) {
            return;
        }
        mediaRecorder.pause();
        state = RecordingState.PAUSED;
    }

    public void resumeRecording() {
        if (state != RecordingState.PAUSED) {
            return;
        }
        mediaRecorder.resume();
        state = RecordingState.RECORDING;
    }

    /**
     * Ends the recording and publishes the saved file's uri at once, so an observer that is about
     * to finish (the call screen when the call ends) still gets it. Call on the main thread. A
     * recording too short to hold any audio can't be saved: its file is deleted and nothing is
     * published.
     */
    public void stopRecording() {
        if (state == RecordingState.IDLE) {
            return;
        }
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            NbbLog.e("Recording " + outputFile + " not saved: " + e);
            saved = false;
            outputFile.delete();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        state = RecordingState.IDLE;
        if (saved) {
            savedUri.setValue(Uri.fromFile(outputFile));
        }
    }

    public boolean isIdle() {
        return state == RecordingState.IDLE;
    }

    public boolean isPaused() {
        return state == RecordingState.PAUSED;
    }
}
