package callerbg;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.util.NbbUtils;

/**
 * Whether the caller background is playing, and for which number. The in-call service starts it
 * for a call and stops it when a contact's own theme shows instead; the full-screen preview starts
 * it for its sample number. Screens that draw the caller background follow getPlayingNumber().
 */
public class CallerBgController {

    private static CallerBgController instance;

    private final MutableLiveData<String> playingNumber = new MutableLiveData<>();

    private CallerBgController() {
    }

    public static synchronized CallerBgController getInstance(Context context) {
        if (instance == null) {
            instance = new CallerBgController();
        }
        return instance;
    }

    /** Plays for the current call, keeping the number it already plays for; "" when it has none. */
    public void start() {
        NbbUtils.runOnUiThread(() -> {
            if (playingNumber.getValue() == null) {
                playingNumber.setValue("");
            }
        });
    }

    /** Plays for this number. */
    public void start(String phone) {
        NbbUtils.runOnUiThread(() -> playingNumber.setValue(phone == null ? "" : phone));
    }

    public void stop() {
        NbbUtils.runOnUiThread(() -> playingNumber.setValue(null));
    }

    /** The number the caller background plays for ("" for no number), null while stopped. */
    public LiveData<String> getPlayingNumber() {
        return playingNumber;
    }
}
