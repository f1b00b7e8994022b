package callback;

import android.util.Pair;

import com.peltaria.callplus.calltheme.CallTheme2;

/**
 * Result of ThemedContactsRepository.loadThemeForNumber, on the main thread: the theme for the
 * number and whether the number belongs to no contact.
 */
public interface LookupCallback {
    void onResult(Pair<CallTheme2, Boolean> themeAndNoContact);
}
