/*
 * Runs a dial pad. Each key injects a KeyEvent into numberInput, and its text callback
 * onNumberChanged mirrors the text into currentNumber, animates the backspace and add-contact
 * buttons, and passes the query to the suggestion fragment. callNumber decides what happens on
 * call: empty input recalls the last dialed number; a missing CALL_PHONE permission is requested,
 * with a retry on grant; several SIMs open ChooseSimDialog, whose choice returns through an
 * NbbEvent2 event to onSimChosen; otherwise the first account is used. The extras "number",
 * "unlock_screen" and "start_from_callactivity" prefill the input, unlock the screen, and make the
 * activity finish after placing a call.
 */
package com.peltaria.callplus.ui.dialpad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import suggestion.SuggestionContactFragment;

import app.galronor.ChooseSimDialog;

import calls.ContactLogUtils;

import com.peltaria.callplus.contactlog.ContactSectionBuilder;
import com.peltaria.callplus.contactlog.PhoneAccountInfo;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.callplus.ui.call.CallActivity2;
import com.peltaria.callplus.ui.widgets.DialpadKey;
import com.peltaria.dialer.R;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;

import java.util.List;

import databinding.DialPadBinding;

import utils.ButtonAnimator;
import utils.ScreenUtils;

import feedback.ToneHelper;

import permissions.PermissionChecker;

public class DialPadActivity extends BaseActivity {

    /**
     * Event id for the SIM dialog opened by the call button; a fresh one is made on each press.
     */
    private String simChoiceEventId;
    private String intentSimChoiceEventId;
    /**
     * When true, the activity finishes as soon as a call is placed.
     */
    private boolean startedFromCallActivity;

    private ButtonAnimator buttonAnimator;
    /**
     * Mirror of numberInput's text and never null; the call, contact and SMS actions read it.
     */
    private String currentNumber = "";
    DialPadBinding binding;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        binding = DialPadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        buttonAnimator = new ButtonAnimator(this);

        // The unlock request is applied again in onResume.
        if (getIntent().getExtras().getBoolean("unlock_screen")) {
            ScreenUtils.unlockScreen(this);
        }

        // commitNow attaches the fragment synchronously, so the findFragmentByTag lookup with this
        // tag already finds it when setText below fires onNumberChanged.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(binding.suggestionContainer.getId(),
                SuggestionContactFragment.newInstance(), "SuggestionContactFragment"
        ).commitNow();

        binding.addContactButton.setOnClickListener(view -> onAddContactClick(view));
        binding.callButton.setVisibility(View.VISIBLE);
        binding.callButton.setOnClickListener(v -> onCallClick(v));

        binding.backspaceButton.setOnClickListener(v -> onBackspaceClick(v));
        binding.backspaceButton.setOnLongClickListener(v -> onBackspaceLongClick(v));

        if (getIntent().getBooleanExtra("start_from_callactivity", false)) {
            startedFromCallActivity = true;
        }

        binding.numberInput.setClickable(true);
        binding.numberInput.setCursorVisible(true);
        binding.numberInput.setLongClickable(true);
        binding.numberInput.setFocusableInTouchMode(true);
        // Registered before the setText calls below, so a prefilled number goes through
        // onNumberChanged and fills currentNumber.
        binding.numberInput.setOnTextChangedListener((s) -> onNumberChanged(s));

        String number = getIntent().getStringExtra("number");

        if (number != null && !number.equals("")) {
            if (ContactLogUtils.hasCallPermission(this)) {
                // Kept apart from simChoiceEventId, so the result for the number passed in the intent
                // and one from the call button are observed separately.
                intentSimChoiceEventId = NbbEvent2.newEventId();
                NbbEvent2.getInstance().getEvent(intentSimChoiceEventId).observe(this, (bundle) -> onSimChosen(bundle));
                ChooseSimDialog.show(this, getSupportFragmentManager(), intentSimChoiceEventId);
            }

            // callWithAccountAt reads currentNumber, which onNumberChanged fills from this text, not
            // from the intent extra.
            binding.numberInput.setText(number);
        } else {
            binding.numberInput.setText("");
        }


        // One listener pair is shared by all twelve keys; each DialpadKey's own key code tells
        // them apart.
        View.OnClickListener clickListener = (v) -> onDialKeyClick(v);
        View.OnLongClickListener longClickListener = (v) -> onDialKeyLongClick(v);

        binding.dialKey1.setOnClickListener(clickListener);
        binding.dialKey2.setOnClickListener(clickListener);
        binding.dialKey3.setOnClickListener(clickListener);
        binding.dialKey4.setOnClickListener(clickListener);
        binding.dialKey5.setOnClickListener(clickListener);
        binding.dialKey6.setOnClickListener(clickListener);
        binding.dialKey7.setOnClickListener(clickListener);
        binding.dialKey8.setOnClickListener(clickListener);
        binding.dialKey9.setOnClickListener(clickListener);
        binding.dialKey10.setOnClickListener(clickListener);
        binding.dialKey11.setOnClickListener(clickListener);
        binding.dialKey12.setOnClickListener(clickListener);

        binding.dialKey1.setOnLongClickListener(longClickListener);
        binding.dialKey2.setOnLongClickListener(longClickListener);
        binding.dialKey3.setOnLongClickListener(longClickListener);
        binding.dialKey4.setOnLongClickListener(longClickListener);
        binding.dialKey5.setOnLongClickListener(longClickListener);
        binding.dialKey6.setOnLongClickListener(longClickListener);
        binding.dialKey7.setOnLongClickListener(longClickListener);
        binding.dialKey8.setOnLongClickListener(longClickListener);
        binding.dialKey9.setOnLongClickListener(longClickListener);
        binding.dialKey10.setOnLongClickListener(longClickListener);
        binding.dialKey11.setOnLongClickListener(longClickListener);
        binding.dialKey12.setOnLongClickListener(longClickListener);

        binding.addNewContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumberAsContact();
            }
        });

        binding.addToExistingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumberToExistingContact();
            }
        });

        binding.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends currentNumber as it is, even when empty.
                NbbContactUtils.smsNumber(DialPadActivity.this, currentNumber);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NbbLog.i("DialPadActivity onDestroy()");
        binding.numberInput.release();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getIntent().getExtras().getBoolean("unlock_screen")) {
            ScreenUtils.unlockScreen(this);
        }

        // Each resume calls CallActivity2.startIfServiceRunning, except when this screen was
        // opened from the call screen.
        if (!getIntent().getBooleanExtra("start_from_callactivity", false)) {
            CallActivity2.startIfServiceRunning(this);
        }
    }

    /**
     * Feedback and tone come first, then the digit is typed.
     */
    private void onDialKeyClick(View view) {
        DialpadKey dialpadKey = (DialpadKey) view;
        int keyCode = dialpadKey.getKeyCode();
        performHapticFeedback();
        playDtmfTone(keyCode);
        sendKeyEvent(keyCode);
    }

    public void sendKeyEvent(int keyCode) {
        // Types the key through the input's own key handling, as a hardware key press would.
        binding.numberInput.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    public void playDtmfTone(int keyCode) {
        ToneHelper.playTone(this, keyCode);
    }

    public void performHapticFeedback() {
        // A 20 ms vibration.
        ToneHelper.vibrate(this, 20L);
    }

    /**
     * Returning true consumes the long press, so no click follows it. Long-pressing 0 types a plus
     * sign, and long-pressing 1 opens the contact picker; any other key is left to its click.
     */
    private boolean onDialKeyLongClick(View view) {
        DialpadKey key = (DialpadKey) view;
        int keyCode = key.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                // long-pressing 0 types '+'
                performHapticFeedback();
                playDtmfTone(KeyEvent.KEYCODE_PLUS);
                sendKeyEvent(KeyEvent.KEYCODE_PLUS);
                return true;
            // isInputEnabled always returns true here, so the picker opens and the press is
            // consumed.
            case KeyEvent.KEYCODE_1:
                if (isInputEnabled()) {
                    openContactPicker();
                }
                return isInputEnabled();
        }

        return false;
    }

    private void onAddContactClick(View view) {
        addNumberAsContact();
    }

    private void onCallClick(View view) {
        callNumber();
    }

    private void onBackspaceClick(View view) {
        deleteLastDigit();
    }

    /**
     * Clears the whole number; returning true stops a click from also deleting one digit.
     */
    private boolean onBackspaceLongClick(View view) {
        setNumberText("");
        return true;
    }

    public void setNumberText(String number) {
        binding.numberInput.setText(number);
    }

    public void deleteLastDigit() {
        binding.numberInput.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void openContactPicker() {
        ContactLogUtils.openContactPicker(this);
    }

    /**
     * A button in the middle of its hide animation counts as hidden, so setAddContactVisible can
     * show it again.
     */
    public boolean isAddContactVisible() {
        return binding.addContactButton.getVisibility() == View.VISIBLE && !buttonAnimator.isHiding(binding.addContactButton);
    }

    public boolean isBackspaceVisible() {
        return binding.backspaceButton.getVisibility() == View.VISIBLE && !buttonAnimator.isHiding(binding.backspaceButton);
    }

    /**
     * Always true; it gates the long press on 1 and the button and suggestion updates in
     * onNumberChanged.
     */
    public boolean isInputEnabled() {
        return true;
    }

    /**
     * A null result or a negative index places nothing and keeps the activity open.
     */
    private void onSimChosen(Bundle result) {
        if (result == null) return;

        int index = NbbEvent2.getInt(result);
        if (index >= 0) {
            callWithAccountAt(index);

            if (startedFromCallActivity) {
                finish();
            }
        }
    }

    public void addNumberAsContact() {
        String number = currentNumber;
        if (!number.isEmpty()) {
            NbbContactUtils.addContact(this, number);
        } else {
            int resId = R.string.error_enter_number;
            onNumberEmpty(resId);
        }
    }

    public void addNumberToExistingContact() {
        String number = currentNumber;
        if (!number.isEmpty()) {
            NbbContactUtils.addToExistingContact(this, number);
        } else {
            int resId = R.string.error_enter_number;
            onNumberEmpty(resId);
        }
    }

    private void onNumberEmpty(int resId) {
        showMessage(getString(resId));
    }

    /**
     * A first press on empty input only refills the last dialed number, so a second press calls
     * it. After permission is granted, it re-enters and reads currentNumber afresh.
     */
    @SuppressLint("MissingPermission")
    public void callNumber() {
        String currentNumber = this.currentNumber;
        if (currentNumber.isEmpty()) {
            RecentManager manager = RecentManager.getInstance(this);
            String lastNumber = manager.getLastDialedNumber();
            if (lastNumber == null || lastNumber.isEmpty()) {
                int errorResId = R.string.error_enter_number;
                onNumberEmpty(errorResId);
            } else {
                binding.numberInput.setText(lastNumber);
            }
        } else {
            if (!ContactLogUtils.hasCallPermission(this)) {
                PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callNumber();
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onNeverAskAgain(String[] permissions) {
                    }
                });
            } else if (ContactLogUtils.hasMultipleSims(this)) {
                    // Each press registers a new observer under a new id, so a result is delivered
                    // only to the press that asked for it.
                    simChoiceEventId = NbbEvent2.newEventId();
                    NbbEvent2.getInstance().getEvent(simChoiceEventId).observe(DialPadActivity.this, (bundle) -> onSimChosen(bundle));
                    ChooseSimDialog.show(DialPadActivity.this, getSupportFragmentManager(), simChoiceEventId);
            } else {
                // With one SIM, account 0 is used directly.
                callWithAccountAt(0);
                if (startedFromCallActivity) {
                    finish();
                }
            }
        }
    }



    /**
     * accountIndex picks from getPhoneAccounts' list and must be below its size. Nothing is placed
     * when the number is empty or there are no accounts.
     */
    private void callWithAccountAt(int accountIndex) {
        // The accounts are read afresh on every call.
        List<PhoneAccountInfo> accounts = ContactLogUtils.getPhoneAccounts(this);
        if (!currentNumber.equals("")) {
            if (accounts.size() > 0) {
                ContactLogUtils.placeCall(
                    this,
                    accounts.get(accountIndex),
                    currentNumber
                );
            }
        }
    }

    private void onNumberChanged(String number) {
        // Null is stored as an empty string, so currentNumber is never null for isEmpty and equals
        // checks. Set first: clearing the suggestions hands them to updateSuggestionVisibility at once.
        currentNumber = number == null ? "" : number;

        if (isInputEnabled()) {
            setBackspaceVisible(number != null && !number.isEmpty());
            setAddContactVisible(number != null && !number.isEmpty());
            updateSuggestionQuery(number != null ? number : "");
        }
    }


    /**
     * Animates only on a real change: show when hidden or hiding, hide when visible and not
     * hiding. Repeated keystrokes therefore don't restart the animation.
     */
    public void setAddContactVisible(boolean visible) {
        if (visible && !isAddContactVisible()) {
            buttonAnimator.show(binding.addContactButton);
        } else if (!visible && isAddContactVisible()) {
            buttonAnimator.hide(binding.addContactButton, false);
        }
    }


    public void setBackspaceVisible(boolean visible) {
        if (visible && !isBackspaceVisible()) {
            buttonAnimator.show(binding.backspaceButton);
        } else if (!visible && isBackspaceVisible()) {
            buttonAnimator.hide(binding.backspaceButton, false);
        }
    }

    /**
     * Does nothing if the tagged fragment is not attached.
     */
    public void updateSuggestionQuery(String query) {
        SuggestionContactFragment fragment = (SuggestionContactFragment) getSupportFragmentManager().findFragmentByTag("SuggestionContactFragment");
        if (fragment != null) {
            fragment.updateQuery(query);
        }
    }

    /**
     * The panel is visible only when the builder has zero entries and the number is longer than
     * one character. "12" with no matches shows it, while "1", or any matches, hides it.
     */
    public void updateSuggestionVisibility(ContactSectionBuilder sectionBuilder) {
        if (sectionBuilder != null && sectionBuilder.getEntries() != null && sectionBuilder.getEntries().length <= 0 && currentNumber.length() > 1)
            binding.suggestionsPanel.setVisibility(View.VISIBLE);
        else
            binding.suggestionsPanel.setVisibility(View.GONE);
    }
}
