/*
 * Passes call audio settings straight to the system AudioManager, fetched once in the constructor;
 * it keeps no state of its own, so every getter reads the system's current value.
 */
package audioroute;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio side of a call on the system AudioManager: audio mode, microphone mute and speaker.
 */
public class AudioRouteManager {

    /**
     * IN_CALL is the only mode; setMode hands its mode field to AudioManager unchanged.
     */
    public enum AudioMode {
        IN_CALL(AudioManager.MODE_IN_CALL);

        final int mode;

        AudioMode(int mode) {
            this.mode = mode;
        }
    }

    private final AudioManager audioManager;

    public AudioRouteManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setMode(AudioMode mode) {
        audioManager.setMode(mode.mode);
    }

    public boolean isMuted() {
        return audioManager.isMicrophoneMute();
    }

    public void setMuted(boolean muted) {
        audioManager.setMicrophoneMute(muted);
    }

    public boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    public void setSpeakerOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }
}
