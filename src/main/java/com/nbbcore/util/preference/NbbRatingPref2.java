package com.nbbcore.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The state of the "rate this app" prompt, kept in SharedPreferences. Once the user has answered
 * it (rated, or gone to feedback) it never shows again; before that it is due one day after the
 * app was installed.
 */
public final class NbbRatingPref2 {

    private static final String PREFS_NAME = "nbb_rating_pref2";
    private static final String KEY_NEVER_SHOW_AGAIN = "rating_dialog_never_show_again";
    private static final long DUE_AFTER_INSTALL_MS = 24L * 60 * 60 * 1000;

    private static NbbRatingPref2 instance;

    private final Context context;
    private final SharedPreferences prefs;

    private NbbRatingPref2(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized NbbRatingPref2 getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NbbRatingPref2(context.getApplicationContext());
        }
        return instance;
    }

    public void setRatingDialogNeverShowAgain() {
        prefs.edit().putBoolean(KEY_NEVER_SHOW_AGAIN, true).apply();
    }

    /** True until the user has answered the prompt. */
    public boolean isStillPossibleToShowPopUpRatingDialog() {
        return !prefs.getBoolean(KEY_NEVER_SHOW_AGAIN, false);
    }

    /** True when the prompt is still possible and a day has passed since the app was installed. */
    public boolean isNeededToShowNativeRatingDialog() {
        return isStillPossibleToShowPopUpRatingDialog()
                && System.currentTimeMillis() - installTime() >= DUE_AFTER_INSTALL_MS;
    }

    private long installTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
