package providers;

import com.peltaria.callplus.ui.ringtonex.NbbRingtonePlayer;

/**
 * Implemented by a screen whose ringtone pages share its one preview player.
 */
public interface RingtonePlayerProvider {
    NbbRingtonePlayer getRingtonePlayer();
}
