/*
 * Shows a five-star rating prompt. An intro animation lights and then clears the star checkboxes,
 * the user taps a star, and the positive button acts on the result. A zero-based score of 3 or
 * more (four or five stars) opens the app's Play Store page, a lower score opens a feedback dialog
 * that sends an email, and no selection shows a warning toast. One Handler drives the intro, and
 * its callbacks are cleared when a star is tapped or the activity is destroyed. The star checkbox
 * array is filled in onCreate before any click handler or intro step reads it.
 */
package com.peltaria.callplus.ui.rateus;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.remoteconfig.PolicyPaymentSupportConfig;
import com.peltaria.dialer.R;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;
import com.nbbcore.util.preference.NbbRatingPref2;

import databinding.PopUpRatingDlgBinding;
import util.SystemPermissions;
import toast.Toaster;

public class PopUpRatingDlgActivity extends AppCompatActivity implements View.OnClickListener {
    PopUpRatingDlgBinding binding;
    Animation zoomAnimation;
    /**
     * Index of the next intro step, from 0 to 10. It is reset to 0 whenever the intro starts and
     * advanced after each step runs.
     */
    int animationStep = 0;
    private NbbRemoteConfigReader remoteConfigReader;
    /**
     * Compared against the zero-based star index, so 3 means four stars or more count as a high
     * rating.
     */
    private final int ratingThreshold = 3;
    /**
     * Filled in onCreate in star order, so index i means star i+1. setStarsChecked and
     * getSelectedStarIndex depend on that order.
     */
    private final AppCompatCheckBox[] starCheckBoxes = new AppCompatCheckBox[5];
    /**
     * Illustration shown for each star index; for example, tapping the third star shows star3.
     */
    private final int[] starDrawables = {
            R.drawable.star1,
            R.drawable.star2,
            R.drawable.star3,
            R.drawable.star4,
            R.drawable.star5
    };
    /**
     * Used by the intro animation; clearing its callbacks cancels whatever steps are still
     * pending.
     */
    final Handler handler = new Handler();

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding = PopUpRatingDlgBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Loads the pointing-hand GIF from the app assets into the hint image.
        Glide.with(PopUpRatingDlgActivity.this)
                .asGif()
                .load(Uri.parse("file:///android_asset/hand_point.gif"))
                .into(binding.imgHandPoint);

        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

        binding.btnPositive.setOnClickListener(this);
        starCheckBoxes[0] = binding.chkStar1;
        starCheckBoxes[1] = binding.chkStar2;
        starCheckBoxes[2] = binding.chkStar3;
        starCheckBoxes[3] = binding.chkStar4;
        starCheckBoxes[4] = binding.chkStar5;

        // Every star and the positive button route to onClick, which tells them apart by view id.
        starCheckBoxes[0].setOnClickListener(this);
        binding.chkStar2.setOnClickListener(this);
        binding.chkStar3.setOnClickListener(this);
        binding.chkStar4.setOnClickListener(this);
        binding.chkStar5.setOnClickListener(this);

        binding.relClick.setOnClickListener(this);
        // The intro only touches views; remoteConfigReader, set just after, is read only later
        // when feedback is sent.
        startStarAnimation();

        remoteConfigReader = NbbRemoteConfigReader.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending intro steps so they do not run against views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void dismissAndFinish(AlertDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void sendFeedbackEmail(AlertDialog dialog, EditText edtFeedback, View view) {
        PolicyPaymentSupportConfig policyPaymentSupportConfig = remoteConfigReader.getPolicyPaymentSupportConfig();
        // Stays empty when no payment support config is available, and the email then has an empty
        // recipient.
        String supportEmail = "";
        if (policyPaymentSupportConfig != null) {
            supportEmail = policyPaymentSupportConfig.support_email;
        }
        // The dialog is dismissed before the mail app is launched, whether or not the launch
        // succeeds.
        dialog.dismiss();
        String[] email = {supportEmail};
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; recipient,
        // subject and body come from extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-" + getResources().getString(R.string.common_nbb_app_name) + "-v1.9.7");
        // The body is the trimmed feedback, then three line breaks, then the device info from
        // SystemPermissions.
        intent.putExtra(Intent.EXTRA_TEXT, edtFeedback.getText().toString().trim() + "\n\n\n" + SystemPermissions.getDeviceInfo());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no app handles the intent; the toast text is formatted with the support
            // address, and finish still runs afterwards.
            Toaster.makeText(this, getString(R.string.cannot_launch_feedback_email_ui, supportEmail),
                    Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NbbLog.i("Consume the back press event");
    }

    @Override
    public void onClick(View view) {
        // A tap on relClick finishes without storing the never-show-again flag.
        if (view.getId() == R.id.relClick) {
            finish();
        } else if (view.getId() == R.id.btnPositive) {

            // The never-show-again flag is stored on every press, before the score is checked,
            // including when no star is selected.
            NbbRatingPref2.getInstance(this).setRatingDialogNeverShowAgain();
            // -1 means no star is checked.
            int ratingScore = getSelectedStarIndex();
            // For example, four stars give index 3, and 3 >= 3, so the store page opens and the
            // activity finishes.
            if (ratingScore >= ratingThreshold) {
                String appPackageName = getPackageName();
                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                Toaster.makeText(this, getResources()
                        .getString(R.string.common_nbb_rate_most_starts_customer), Toast.LENGTH_LONG).show();
                finish();
            } else if (ratingScore >= 0) {
                showFeedbackDialog();
            } else {
                Toaster.makeText(this, getResources()
                        .getString(R.string.common_nbb_rate_warn_button), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.chkStar1 || view.getId() == R.id.chkStar2
                || view.getId() == R.id.chkStar3 || view.getId() == R.id.chkStar4 || view.getId() == R.id.chkStar5) {
            // A tap stops the intro so its later steps cannot check or clear stars over the user's
            // choice.
            handler.removeCallbacksAndMessages(null);
            resetStarAnimations();

            if (view.getId() == R.id.chkStar1) {
                onStarSelected(0);
            } else if (view.getId() == R.id.chkStar2) {
                onStarSelected(1);
            } else if (view.getId() == R.id.chkStar3) {
                onStarSelected(2);
            } else if (view.getId() == R.id.chkStar4) {
                onStarSelected(3);
            } else if (view.getId() == R.id.chkStar5) {
                onStarSelected(4);
            }
        }
    }

    /**
     * Applies a tap on a star: sets the enabled button color, shows the matching illustration,
     * checks the stars up to the tapped one and relabels the button. A checkbox toggles itself
     * before its click listener runs, so the states read here already include the tap.
     */
    private void onStarSelected(int starIndex) {
        binding.btnPositive.setBackgroundColor(ContextCompat.getColor(this, R.color.color_rate_enable));
        binding.imgStarRating.setImageResource(starDrawables[starIndex]);

        if (starIndex >= 1) {
            setStarsChecked(starIndex);
        } else {
            // Tapping the first star toggles it off when it was the only one selected
            if (starCheckBoxes[1].isChecked()) {
                // If stars 1 and 2 were on, the tap turned star 1 off while star 2 is still on, so
                // only star 1 is checked again. If no star was on, the tap turned star 1 on and it
                // stays.
                setStarsChecked(0);
            } else if (starCheckBoxes[0].isChecked()) {
                setStarsChecked(0);
            } else {
                // Reached when the tap turned off a lone first star: all stars clear, the
                // illustration is removed and the button gets the disabled color.
                setStarsChecked(-1);
                binding.imgStarRating.setImageResource(0);
                binding.btnPositive.setBackgroundColor(ContextCompat.getColor(this, R.color.color_rate_disable));
            }

        }

        // Index 3 or 4 gets the label for rating on Google; lower indices, including a cleared
        // first star, get the generic label.
        if (starIndex >= ratingThreshold) {
            binding.btnPositive.setText(getResources().getString(R.string.common_nbb_rate_on_google_text));
        } else {
            binding.btnPositive.setText(getResources().getString(R.string.common_nbb_rate_text));
        }
        // The zoom replays on every star tap, even when the illustration was just cleared.
        binding.imgStarRating.startAnimation(zoomAnimation);
    }

    private void startClockAnimation() {
        Animation clockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clock_animation);
        binding.chkStar5.startAnimation(clockAnimation);
    }

    private void startStarAnimation() {
        try {
            // Resetting the step and clearing the handler first leaves only one chain of steps
            // running.
            animationStep = 0;
            handler.removeCallbacksAndMessages(null);
            // Steps 0-4 light the stars one by one, 5-9 stop their effects, 10 resets everything
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If nbbIsFinishing returns true, the runnable returns before rescheduling, so
                    // the chain ends there.
                    if (NbbUtils.nbbIsFinishing(PopUpRatingDlgActivity.this)) {
                        return;
                    }

                    if (animationStep == 0) {
                        binding.starEffect1.startEffect();
                        binding.chkStar1.setChecked(true);
                    } else if (animationStep == 1) {
                        binding.starEffect2.startEffect();
                        binding.chkStar2.setChecked(true);
                    } else if (animationStep == 2) {
                        binding.starEffect3.startEffect();
                        binding.chkStar3.setChecked(true);
                    } else if (animationStep == 3) {
                        binding.starEffect4.startEffect();
                        binding.chkStar4.setChecked(true);
                    } else if (animationStep == 4) {
                        binding.starEffect5.startEffect();
                        binding.chkStar5.setChecked(true);
                    } else if (animationStep == 5) {
                        binding.starEffect1.stopEffect();
                    } else if (animationStep == 6) {
                        binding.starEffect2.stopEffect();
                    } else if (animationStep == 7) {
                        binding.starEffect3.stopEffect();
                    } else if (animationStep == 8) {
                        binding.starEffect4.stopEffect();
                    } else if (animationStep == 9) {
                        binding.starEffect5.stopEffect();
                    } else if (animationStep == 10) {
                        resetStarAnimations();
                        startClockAnimation();

                        // After step 10 every star is unchecked, so the user starts from an empty
                        // selection once the clock animation plays on the fifth star.
                        binding.chkStar1.setChecked(false);
                        binding.chkStar2.setChecked(false);
                        binding.chkStar3.setChecked(false);
                        binding.chkStar4.setChecked(false);
                        binding.chkStar5.setChecked(false);
                    }

                    animationStep++;
                    // Each step reschedules itself 100 ms later until step 10 has run, so the
                    // whole intro takes about 1.1 seconds.
                    if (animationStep < 11) {
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void resetStarAnimations() {
        binding.starEffect1.stopEffect();
        binding.starEffect2.stopEffect();
        binding.starEffect3.stopEffect();
        binding.starEffect4.stopEffect();
        binding.starEffect5.stopEffect();
    }

    /**
     * Checks stars 0 through lastCheckedIndex and unchecks the rest; -1 unchecks all five and 4
     * checks all five.
     */
    private void setStarsChecked(int lastCheckedIndex) {
        for (int i = 0; i < 5; i++) {
            if (i <= lastCheckedIndex) {
                starCheckBoxes[i].setChecked(true);
            } else {
                starCheckBoxes[i].setChecked(false);
            }
        }
    }

    /**
     * Scans from the fifth star down and returns the highest checked index. When the checked stars
     * form a prefix, this equals the star rating minus one.
     */
    private int getSelectedStarIndex() {
        int selectedStar;
        for (selectedStar = 4; selectedStar >= 0; selectedStar--) {
            if (starCheckBoxes[selectedStar].isChecked()) {
                break;
            }
        }
        // When nothing is checked, the loop runs out and the index ends at -1.
        return selectedStar;
    }

    /**
     * Builds a non-cancelable feedback dialog that closes through its two buttons, and each of
     * those buttons also finishes the activity.
     */
    public void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View feedbackDialogView = getLayoutInflater().inflate(R.layout.custom_feedback_dialog, null);
        builder.setView(feedbackDialogView);
        builder.setCancelable(false);
        final EditText edtFeedbackText = feedbackDialogView.findViewById(R.id.edtFeedbackText);
        final Button btnNotNow = feedbackDialogView.findViewById(R.id.btnNotNow);
        final Button btnSubmit = feedbackDialogView.findViewById(R.id.btnSubmit);

        final AlertDialog feedbackDialog = builder.create();
        edtFeedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Submit is enabled only once the text has at least two characters; one character
                // or an empty field leaves it disabled and silver.
                if (charSequence.toString().length() > 1) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setTextColor(ContextCompat.getColor(PopUpRatingDlgActivity.this, R.color.orange_foreground));
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setTextColor(ContextCompat.getColor(PopUpRatingDlgActivity.this, R.color.color_silver));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Not now closes the dialog and the activity without sending anything.
        btnNotNow.setOnClickListener(view -> dismissAndFinish(feedbackDialog, view));

        // Submit reads the text at click time, so the email carries the latest edit.
        btnSubmit.setOnClickListener(view -> sendFeedbackEmail(feedbackDialog, edtFeedbackText, view));

        feedbackDialog.show();
    }
}
