package com.peltaria.callplus.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The number field of a dial pad. The dial pad's keys type into it through onKeyDown, at the
 * cursor; the soft keyboard never shows. Each change of the text is reported to the listener.
 */
public class DialpadInput extends AppCompatEditText {

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private OnTextChangedListener listener;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.onTextChanged(s.toString());
            }
        }
    };

    public DialpadInput(Context context) {
        this(context, null);
    }

    public DialpadInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        addTextChangedListener(watcher);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        super.setText(text);
        setSelection(length());
    }

    /**
     * Digits, '*', '#' and '+' are typed at the cursor (over a selection); DEL removes the
     * selection or the character before the cursor. Other keys go to the EditText.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Editable text = getText();
        if (text == null) {
            return super.onKeyDown(keyCode, event);
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        char c = typedChar(keyCode);
        if (c != 0) {
            text.replace(start, end, String.valueOf(c));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static char typedChar(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
            case KeyEvent.KEYCODE_PLUS:
                return '+';
            default:
                return 0;
        }
    }

    /** Stops reporting changes; the dial pad calls it when it is destroyed. */
    public void release() {
        listener = null;
        removeTextChangedListener(watcher);
    }
}
