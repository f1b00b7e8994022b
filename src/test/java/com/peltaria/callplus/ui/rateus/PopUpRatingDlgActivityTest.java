/*
 * Drives the rating pop-up through its view binding: star check boxes, then the positive button.
 * Four or more stars start a view intent for the app's store page, and fewer stars open a feedback
 * dialog whose submit starts a mail intent. With no star the activity asks for one and stays open.
 * Every path, including the no-star one, leaves the rating preference saying the pop-up may not be
 * shown again.
 */
package com.peltaria.callplus.ui.rateus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nbbcore.util.preference.NbbRatingPref2;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.dialer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class PopUpRatingDlgActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the binding and its
     * listeners are live.
     */
    private PopUpRatingDlgActivity open() {
        return Robolectric.buildActivity(PopUpRatingDlgActivity.class).setup().get();
    }

    /**
     * True once the preference no longer allows the pop-up.
     */
    private boolean neverAgain(PopUpRatingDlgActivity activity) {
        return !NbbRatingPref2.getInstance(activity).isStillPossibleToShowPopUpRatingDialog();
    }

    @Test
    public void fiveStarsOpenTheStorePageAndThankTheUser() {
        PopUpRatingDlgActivity activity = open();
        activity.binding.chkStar5.performClick();
        activity.binding.btnPositive.performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page address is built from the running package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
        assertEquals(activity.getString(R.string.common_nbb_rate_most_starts_customer),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(neverAgain(activity));
    }

    @Test
    public void twoStarsOpenAFeedbackMailToTheSupportAddress() {
        PopUpRatingDlgActivity activity = open();
        activity.binding.chkStar2.performClick();
        activity.binding.btnPositive.performClick();
        // A low rating starts nothing by itself; the mail intent comes only from the dialog's
        // submit.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edtFeedbackText)).setText("Calls drop");
        feedback.findViewById(R.id.btnSubmit).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The recipient is the support_email value from the remote config reader, not a fixed
        // address.
        String support = NbbRemoteConfigReader.getInstance(activity).getPolicyPaymentSupportConfig().support_email;
        assertArrayEquals(new String[]{support}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is the typed text, three line breaks, then the device info string.
        assertEquals("Calls drop\n\n\n" + SystemPermissions.getDeviceInfo(),
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
        assertTrue(neverAgain(activity));
    }

    @Test
    public void noStarAsksForOneAndStartsNothing() {
        PopUpRatingDlgActivity activity = open();
        activity.binding.btnPositive.performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The warning toast is the only result, and the activity stays open.
        assertEquals(activity.getString(R.string.common_nbb_rate_warn_button), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(neverAgain(activity));
    }

    /** A tap checks every star up to the tapped one and stops the demo; only four or more go to the store. */
    @Test
    public void starCountRule() {
        PopUpRatingDlgActivity activity = open();
        activity.binding.chkStar4.performClick();
        assertEquals(activity.getString(R.string.common_nbb_rate_on_google_text), activity.binding.btnPositive.getText().toString());
        activity.binding.chkStar3.performClick();
        // Runs two seconds of delayed main-looper work, so a demo that kept going after the tap
        // would have changed the stars before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.binding.chkStar1.isChecked() && activity.binding.chkStar3.isChecked());
        assertFalse(activity.binding.chkStar4.isChecked());
        assertEquals(activity.getString(R.string.common_nbb_rate_text), activity.binding.btnPositive.getText().toString());

        // Three stars lead to the feedback dialog, not the store.
        activity.binding.btnPositive.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the first star alone, tapped again, clears the rating
        ShadowDialog.getLatestDialog().dismiss();
        activity.binding.chkStar1.performClick();
        // The first tap leaves only star 1 checked, and tapping that lone star again clears it.
        activity.binding.chkStar1.performClick();
        assertFalse(activity.binding.chkStar1.isChecked());
        assertFalse(activity.binding.chkStar2.isChecked());
    }
}
