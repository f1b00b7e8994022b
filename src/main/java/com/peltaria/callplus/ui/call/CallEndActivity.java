/*
 * Shows a post-call summary built from the launching intent's extras: the caller's name or number,
 * avatar, number label, location, missed status, duration and call time. It also wires the close,
 * add-contact, SMS and redial buttons. Two main-thread Handlers run the timed work. One reveals
 * the slide-up panel 200 ms after each resume; the other writes the call time 1.5 s after resume
 * and then every 30 s. Both are cleared on pause and destroy. A native ad is requested unless the
 * premium subscription is bought, and app-open ads are switched off between onStart and onStop.
 */
package com.peltaria.callplus.ui.call;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.DisconnectCause;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.peltaria.callplus.ui.main.MainActivity;
import com.peltaria.dialer.R;
import com.github.abdularis.civ.AvatarImageView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nbbcore.ads.NbbAppOpenAd;
import com.nbbcore.ads.NbbNativeAd2;
import com.nbbcore.ads.NbbNativeAdUtils;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.databinding.CallEndBinding;

import ads.NativeAdLoader;

import toast.Toaster;

import app.format.DateFormatUtils;

/**
 * Screen shown after a call ends. It summarises the caller and offers add-contact, SMS and redial
 * actions. onCreate() holds the screen as the static instance that finishActivity() closes, and
 * its onDestroy() resets that instance to null.
 */
public class CallEndActivity extends AppCompatActivity {
    /**
     * Set in onCreate. onDestroy clears it only while it still points at that same screen, so a
     * newer screen created before the old one is destroyed keeps its reference.
     */
    public static CallEndActivity instance = null;
    private CallEndBinding binding;
    /**
     * Raw number from the intent, never null once bindCallDetails has run; the add-contact, SMS
     * and redial actions all read it.
     */
    private String number;
    private String formattedNumber;
    /**
     * Shown in callTimeText: the intent's end time when one is given, otherwise the moment the
     * details were bound.
     */
    private Date callTime;
    /**
     * Created at construction on the main thread, so the tasks it posts run on the UI thread.
     */
    private Handler slideUpHandler = new Handler();
    /**
     * Assigned in the constructor together with updateTask, which reposts itself through this
     * handler.
     */
    private Handler updateHandler;
    private Runnable updateTask;
    private NativeAdLoader adLoader;
    /**
     * Stops the slide-up panel from animating again on later resumes of the same screen.
     */
    private boolean animationShown;
    private Animation slideAnimation;

    /**
     * Does nothing when no screen is held or the held one is already finishing.
     */
    public static void finishActivity() {
        if (instance != null && !NbbUtils.nbbIsFinishing(instance)) {
            instance.finish();
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping any sub-second remainder. For
     * example, 3,725,000 ms is 3725 s and prints 01:02:05, while 65,000 ms prints 01:05 because
     * the hour field is left out when it is zero.
     */
    private String formatDuration(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so a 25-hour call prints 25 in the first field.
        long hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds); // HH:MM:SS
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds); // MM:SS
        }
    }

    /**
     * Reads every call extra. For the numeric ones, -1 counts as absent. Most absent strings
     * become empty text, so the isEmpty and equals checks below never meet null; photoUri is
     * null-checked where it is used instead.
     */
    private void bindCallDetails(Intent intent) {
        long contactID = intent.getLongExtra("contact_id", -1);
        long endCallTime = intent.getLongExtra("end_call_time", -1);
        number = intent.getStringExtra("number");
        formattedNumber = intent.getStringExtra("formatted_number");
        String name = intent.getStringExtra("name");
        String photoUri = intent.getStringExtra("photo_uri");
        String numberLabel = intent.getStringExtra("number_with_type_label");
        String geoDescription = intent.getStringExtra("location");
        long callDuration = intent.getLongExtra("duration", -1);
        int disconnectCause = intent.getIntExtra("disconnect_type", -1);
        callTime = Calendar.getInstance().getTime();
        // An end time of -1 means the extra was missing, so callTime keeps the current time.
        if (endCallTime != -1) {
            Date end = new Date();
            end.setTime(endCallTime);
            callTime = end;
        }

        if (number == null) number = "";
        if (formattedNumber == null) formattedNumber = "";
        if (numberLabel == null) numberLabel = "";
        if (name == null) name = "";
        if (geoDescription == null) geoDescription = "";

        // The panel stays hidden until the delayed slide-up task reveals it.
        binding.slideUpContainer.setVisibility(View.GONE);

        binding.unknownCallerIcon.setVisibility(View.GONE);

        // A contact id marks a saved contact. It shows the photo when a URI exists, otherwise the
        // initial of the name.
        if (contactID != -1) {
            if (photoUri != null && !photoUri.isEmpty()) {
                binding.avatarView.setState(AvatarImageView.SHOW_IMAGE);
                binding.avatarView.setImageURI(Uri.parse(photoUri));
            } else {
                binding.avatarView.setState(AvatarImageView.SHOW_INITIAL);
                binding.avatarView.setText(name);
                binding.avatarView.setTextColor(ContextCompat.getColor(this, R.color.adaptive_white));
            }
        } else {
            // Unknown callers get the generic icon, and the initial text is made transparent so
            // nothing shows over it.
            binding.unknownCallerIcon.setVisibility(View.VISIBLE);

            binding.avatarView.setState(AvatarImageView.SHOW_INITIAL);
            binding.avatarView.setTextColor(Color.TRANSPARENT);
        }

        // A name means a known contact, so only add-to-existing is offered. Without a name, the
        // formatted number becomes the title and add-contact is offered instead.
        if (!name.isEmpty()) {
            binding.nameText.setText(name);
            binding.addContactButton.setVisibility(View.GONE);
            binding.addToExistingButton.setVisibility(View.VISIBLE);
        } else {
            binding.nameText.setText(formattedNumber);
            binding.addContactButton.setVisibility(View.VISIBLE);
            binding.addToExistingButton.setVisibility(View.GONE);
        }

        binding.numberLabelText.setText(numberLabel);

        if (!geoDescription.equals("")) {
            binding.locationText.setVisibility(View.VISIBLE);
            binding.locationText.setText(geoDescription);
        } else {
            binding.locationText.setVisibility(View.GONE);
        }

        // Only the missed cause changes the status text and icon; every other cause keeps the
        // layout's default.
        if (disconnectCause == DisconnectCause.MISSED) {
            binding.callStatusText.setText(getResources().getString(R.string.call_status_missed));
            binding.callStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_missed_call_24, 0, 0, 0);
            NbbLog.i("It's missed call");
        }

        // A missing duration of -1 still goes through formatDuration, where -1 / 1000 is 0 and
        // gives 00:00, before the text is cleared.
        try {
            String durationText = formatDuration(callDuration);
            binding.durationText.setText(durationText);

            if (callDuration == -1) {
                binding.durationText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from slideUpTask; the flag limits the animation to the first resume that reaches it.
     */
    private void showAnimationOnce() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }

        if (!animationShown) {
            startSlideUpAnimation();
            animationShown = true;
        }
    }

    /**
     * onResume posts this with a 200 ms delay.
     */
    private Runnable slideUpTask = this::showAnimationOnce;

    /**
     * Passing 0, 0 drops the exit transition, so the screen disappears at once.
     */
    private void onCloseClicked(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    private void onAddContactClicked(View v) {
        // On a false result, a long toast asks the user to add the number to the contacts by hand.
        if (!NbbContactUtils.addContact(this, number)) {
            Toaster.makeText(this, R.string.add_to_system_contacts_manually, Toast.LENGTH_LONG).show();
        }
    }

    private void onAddToExistingClicked(View v) {
        NbbContactUtils.addToExistingContact(this, number);
    }

    private void onSmsClicked(View v) {
        NbbContactUtils.smsNumber(this, number);
    }

    /**
     * Finishes this screen, then opens the main screen's dialer prefilled with the number.
     * Uri.encode keeps characters such as # or + intact inside the tel: URI. NEW_TASK with
     * CLEAR_TOP reuses a running main screen and removes the activities above it.
     */
    private void onDialClicked(View v) {
        finish();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + Uri.encode(number)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Immersive-sticky with a hidden navigation bar makes the bar reappear only for a moment after
     * an edge swipe.
     */
    private void hideSystemUi() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Hide the nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }



    /**
     * Cancels any animation still held before showing the panel and starting a new one, so two
     * slide-ups never overlap.
     */
    private void startSlideUpAnimation() {
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }

        binding.slideUpContainer.setVisibility(View.VISIBLE);

        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_call_end);
        binding.slideUpContainer.startAnimation(slideAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        hideSystemUi();
        // Portrait is forced on every release except Android 8.0 (API 26), where the orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        // Published only after super.onCreate, which makes this screen reachable through
        // finishActivity.
        instance = this;

        binding = CallEndBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().setStatusBarColor(getColor(R.color.grey_50));
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Binding runs only here. A later intent goes through onNewIntent, which restarts the
        // screen instead of rebinding it.
        bindCallDetails(getIntent());

        binding.closeButton.setOnClickListener(v -> {
            onCloseClicked(v);
        });

        binding.addContactButton.setOnClickListener(v -> {
            onAddContactClicked(v);
        });

        binding.addToExistingButton.setOnClickListener(v -> {
            onAddToExistingClicked(v);
        });

        binding.smsButton.setOnClickListener(v -> {
            onSmsClicked(v);
        });

        binding.dialButton.setOnClickListener(v -> {
            onDialClicked(v);
        });

        // A click listener makes the card clickable, so taps on it are consumed and never reach
        // views behind it.
        binding.contentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });

        boolean ispurchased = NbbBilling.getInstance(this).isPremiumSubsPurchased();

        int orientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;

        adLoader = NativeAdLoader.getInstance(this);
        // The ad area stays hidden until an ad loads; for subscribers nothing is requested, so it
        // never appears.
        binding.adContainer.setVisibility(View.GONE);
        if (!ispurchased) {
            NbbNativeAd2.OnAdLoadedListener nativeAdListener = new NbbNativeAd2.OnAdLoadedListener() {
                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    // Loading is asynchronous, so the callback can arrive after the screen has
                    // started finishing; in that case the container stays hidden.
                    if (NbbUtils.nbbIsFinishing(CallEndActivity.this)) {
                        return;
                    }
                    binding.adContainer.setVisibility(View.VISIBLE);
                    NbbNativeAdUtils.showAd(CallEndActivity.this, binding.adContainer, nativeAd, true);
                }
            };

            adLoader.loadAd(this, nativeAdListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NbbLog.i("CallEndActivity onDestroy");
        // Removing pending tasks keeps either handler from touching the binding after destruction.
        slideUpHandler.removeCallbacksAndMessages(null);
        updateHandler.removeCallbacksAndMessages(null);
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }
        // Checked first, so a newer screen that already replaced the static reference is not
        // cleared.
        if (instance == this)
            instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NbbLog.i("call_end_activity has onNewIntent");
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NbbLog.i("onPause");
        slideUpHandler.removeCallbacksAndMessages(null);
        updateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NbbLog.i("onResume");
        // Old posts are removed before reposting, so repeated resumes never queue duplicate tasks.
        slideUpHandler.removeCallbacksAndMessages(null);
        slideUpHandler.postDelayed(slideUpTask, 200);

        updateHandler.removeCallbacksAndMessages(null);
        // First refresh of the call time after 1.5 s; updateTask then reschedules itself every 30
        // s.
        updateHandler.postDelayed(updateTask, 1500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the same tag as onStop, which allows app-open ads again once this screen is no
        // longer visible.
        NbbAppOpenAd.setAdPermittedToShow("CallEndActivity", false);

    }

    @Override
    public void onStop() {
        NbbAppOpenAd.setAdPermittedToShow("CallEndActivity", true);
        super.onStop();
    }

    /**
     * Creates the refresher here because updateTask refers to the handler.
     */
    public CallEndActivity() {
        updateHandler = new Handler();
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (NbbUtils.nbbIsFinishing(CallEndActivity.this)) {
                    return;
                }

                if (callTime != null) {
                    String dateStr = DateFormatUtils.formatDate(callTime);
                    binding.callTimeText.setText(dateStr);
                }
                // Clearing the queue before reposting leaves only one refresh pending at a time.
                updateHandler.removeCallbacksAndMessages(null);
                updateHandler.postDelayed(this, 30000);
            }
        };
    }
}
