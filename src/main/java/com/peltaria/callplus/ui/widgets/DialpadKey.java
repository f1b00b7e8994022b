package com.peltaria.callplus.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.peltaria.dialer.R;

/**
 * One key of a dial pad: shows its digit and tells the key code it types, set in the layout with
 * app:dialpadKeyCode (a KeyEvent.KEYCODE_* value).
 */
public class DialpadKey extends AppCompatTextView {

    private final int keyCode;

    public DialpadKey(Context context) {
        this(context, null);
    }

    public DialpadKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DialpadKey);
        keyCode = a.getInt(R.styleable.DialpadKey_dialpadKeyCode, KeyEvent.KEYCODE_UNKNOWN);
        a.recycle();
    }

    public int getKeyCode() {
        return keyCode;
    }
}
