/*
 * Gives dial pad keys their feedback. playTone maps a key code to its DTMF tone and plays it for
 * 150 ms through one ToneGenerator shared by all callers. vibrate runs a one-shot vibration with
 * the API the device supports.
 */
package feedback;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;

/**
 * Feedback of the dial pad keys: the key's DTMF tone and a short vibration.
 */
public class ToneHelper {

    private static final int TONE_LENGTH_MS = 150;
    private static final int TONE_VOLUME = 80;

    /**
     * Created on the first tone played and reused after that. It is only touched inside the class
     * lock.
     */
    private static ToneGenerator toneGenerator;

    /**
     * Plays the DTMF tone of a dial pad key (0-9, '*', '#'); other keys, '+' among them, play
     * nothing. No tone plays while the ringer is silent or on vibrate.
     */
    public static void playTone(Context context, int keyCode) {
        int tone = toneFor(keyCode);
        if (tone == -1) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // The ringer mode is checked on each call, so switching the ringer to silent mutes the
        // very next key.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        synchronized (ToneHelper.class) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_VOLUME);
            }
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26 on, and older devices use the deprecated duration
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    private static int toneFor(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // The DTMF tone constants 0-9 follow each other like the key codes, so KEYCODE_5 maps
            // to TONE_DTMF_5.
            return ToneGenerator.TONE_DTMF_0 + keyCode - KeyEvent.KEYCODE_0;
        }
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            return ToneGenerator.TONE_DTMF_S;
        }
        if (keyCode == KeyEvent.KEYCODE_POUND) {
            return ToneGenerator.TONE_DTMF_P;
        }
        // -1 tells playTone to play nothing.
        return -1;
    }
}
