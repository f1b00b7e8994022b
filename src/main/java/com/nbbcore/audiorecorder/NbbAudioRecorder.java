package com.nbbcore.audiorecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.log.NbbLog;

import java.io.File;
import java.io.IOException;

/**
 * Records the call audio into a file: start, pause, resume and stop. The file goes to the app's
 * music folder under the folder name given; the LiveData that start returns gets the file's uri
 * when the recording stops.
 */
public class NbbAudioRecorder {

    public enum RecordingState {
        IDLE, RECORDING, PAUSED
    }

    private static NbbAudioRecorder instance;

    private final Context context;
    private MediaRecorder recorder;
    private File outputFile;
    private MutableLiveData<Uri> savedUri;
    private RecordingState state = RecordingState.IDLE;

    private NbbAudioRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NbbAudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new NbbAudioRecorder(context);
        }
        return instance;
    }

    public boolean isIdle() {
        return state == RecordingState.IDLE;
    }

    public boolean isPaused() {
        return state == RecordingState.PAUSED;
    }

    /**
     * Starts recording into folder/fileName. Returns null when the recorder can't start (then it
     * stays idle) or is already recording.
     */
    public LiveData<Uri> startRecording(String folder, String fileName) {
        if (state != RecordingState.IDLE) {
            return null;
        }
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            NbbLog.e("NbbAudioRecorder: can't make " + dir);
            return null;
        }
        outputFile = new File(dir, fileName);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | IllegalStateException e) {
            NbbLog.e("NbbAudioRecorder: can't start: " + e);
            recorder.release();
            recorder = null;
            return null;
        }
        state = RecordingState.RECORDING;
        savedUri = new MutableLiveData<>();
        return savedUri;
    }

    public void pauseRecording() {
        if (state == RecordingState.RECORDING) {
            recorder.pause();
            state = RecordingState.PAUSED;
        }
    }

    public void resumeRecording() {
        if (state == RecordingState.PAUSED) {
            recorder.resume();
            state = RecordingState.RECORDING;
        }
    }

    /** Ends the recording, if any, and hands the saved file's uri to the LiveData. */
    public void stopRecording() {
        if (state == RecordingState.IDLE) {
            return;
        }
        try {
            recorder.stop();
            savedUri.postValue(Uri.fromFile(outputFile));
        } catch (RuntimeException e) {
            NbbLog.e("NbbAudioRecorder: nothing recorded: " + e);
            savedUri.postValue(null);
        }
        recorder.release();
        recorder = null;
        state = RecordingState.IDLE;
    }
}
