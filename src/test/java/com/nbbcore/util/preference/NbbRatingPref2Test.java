/*
 * Checks when the rating prompts are due, based on the package's first install time, which the
 * test sets through the package manager shadow. The pop-up is possible from install onward. The
 * native dialog becomes due once a day has passed. setRatingDialogNeverShowAgain turns both off.
 */
package com.nbbcore.util.preference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NbbRatingPref2Test {

    /** Due one day after install until answered; once answered, never again. */
    @Test
    public void dueADayAfterInstallUntilAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        NbbRatingPref2 pref = NbbRatingPref2.getInstance(app);
        long now = System.currentTimeMillis();

        // One minute after install, the pop-up is possible but the native dialog is not yet due.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - 60_000;
        assertTrue(pref.isStillPossibleToShowPopUpRatingDialog());
        assertFalse(pref.isNeededToShowNativeRatingDialog());

        // 25 hours is 90,000,000 ms, an hour past the one-day mark.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - 25 * 3600_000L;
        assertTrue(pref.isNeededToShowNativeRatingDialog());

        // After this call, install time no longer matters; both checks stay false.
        pref.setRatingDialogNeverShowAgain();
        assertFalse(pref.isStillPossibleToShowPopUpRatingDialog());
        assertFalse(pref.isNeededToShowNativeRatingDialog());
    }
}
