/*
 * Shows a bottom sheet of twelve keys. Each click plays the key's tone through ToneHelper, appends
 * its character to the pressed-keys text, and passes the character with a new ACTION_DOWN KeyEvent
 * to the listener. show() and dismiss() look the sheet up by one fixed tag, so show() adds nothing
 * while a fragment with that tag is found. onCreateView sets the text view that onKeyClick writes
 * to, so it must run before any click.
 */
package d4;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.peltaria.callplus.ui.widgets.DialpadKey;
import com.peltaria.dialer.R;

import feedback.ToneHelper;

/**
 * The keypad of the call screen: a sheet of twelve keys that hands each pressed key to the
 * listener (which sends it to the call as a DTMF tone) and shows the keys pressed so far.
 */
public class DtmfKeypad extends BottomSheetDialogFragment {

    public interface OnKeyListener {
        /** character is the key's DTMF character ('0'-'9', '*', '#'). */
        void onKey(int character, KeyEvent event);
    }

    private static final String TAG = "DtmfKeypad";
    /**
     * Every id must exist in the dtmf_keypad layout, because onCreateView calls setOnClickListener
     * on each lookup without a null check.
     */
    private static final int[] KEY_IDS = {
            R.id.dtmfKey1, R.id.dtmfKey2, R.id.dtmfKey3, R.id.dtmfKey4, R.id.dtmfKey5, R.id.dtmfKey6,
            R.id.dtmfKey7, R.id.dtmfKey8, R.id.dtmfKey9, R.id.dtmfKey10, R.id.dtmfKey11, R.id.dtmfKey12
    };

    /**
     * Only show() sets this, and it is not kept in the fragment's arguments, so a keypad the
     * FragmentManager recreates starts with null here. onKeyClick checks for that.
     */
    private OnKeyListener listener;
    private TextView pressedKeys;

    /** Shows the keypad, unless it is already shown. */
    public static void show(FragmentManager fragmentManager, OnKeyListener listener) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        DtmfKeypad keypad = new DtmfKeypad();
        keypad.listener = listener;
        keypad.show(fragmentManager, TAG);
    }

    public static void dismiss(FragmentManager fragmentManager) {
        DtmfKeypad keypad = (DtmfKeypad) fragmentManager.findFragmentByTag(TAG);
        if (keypad != null) {
            // Allowing state loss lets this run after the host's state is saved, where a plain
            // dismiss would throw.
            keypad.dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dtmf_keypad, container, false);
        pressedKeys = root.findViewById(R.id.dtmfPressedKeys);
        for (int id : KEY_IDS) {
            root.findViewById(id).setOnClickListener(this::onKeyClick);
        }
        return root;
    }

    private void onKeyClick(View view) {
        // Only the views in KEY_IDS get this handler, so each of them must be a DialpadKey.
        int keyCode = ((DialpadKey) view).getKeyCode();
        char character = toCharacter(keyCode);
        ToneHelper.playTone(requireContext(), keyCode);
        pressedKeys.append(String.valueOf(character));
        if (listener != null) {
            listener.onKey(character, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    private static char toCharacter(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            return '*';
        }
        if (keyCode == KeyEvent.KEYCODE_POUND) {
            return '#';
        }
        // Digit key codes are consecutive, so KEYCODE_7 gives '0' + 7 = '7'. Codes other than
        // digits, star and pound are not checked and give a character outside '0'-'9'.
        return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
    }
}
