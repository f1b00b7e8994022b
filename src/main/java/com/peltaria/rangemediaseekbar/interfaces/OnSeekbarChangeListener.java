package com.peltaria.rangemediaseekbar.interfaces;

/** The value changed (while dragging, and on apply). */
public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
