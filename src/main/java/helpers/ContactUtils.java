package helpers;

import android.content.Context;

import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.nbbcore.util.NbbFileUtils;

import java.io.File;

/**
 * The built-in default theme, which calls and contacts get while no other theme is chosen. It has
 * no video (the caller screen keeps its plain background) and its music, if any, is
 * default_bgm/default_theme.mp3 under the app's top folder.
 */
public class ContactUtils {

    public static final String DEFAULT_THEME_ID = "default_theme";

    private static ContactUtils instance;

    public final CallTheme2 defaultTheme;

    private ContactUtils(Context context) {
        File bgm = new File(NbbFileUtils.getAppSpecificTopDir(context), "default_bgm/" + DEFAULT_THEME_ID + ".mp3");
        defaultTheme = new CallTheme2(DEFAULT_THEME_ID, "", bgm.getAbsolutePath());
        defaultTheme.status = CallTheme.CallThemeStatus.DOWNLOADED;
    }

    public static synchronized ContactUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ContactUtils(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isDefaultTheme(String themeId) {
        return DEFAULT_THEME_ID.equalsIgnoreCase(themeId);
    }
}
