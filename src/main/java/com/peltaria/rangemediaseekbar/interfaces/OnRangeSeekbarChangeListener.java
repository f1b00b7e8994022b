package com.peltaria.rangemediaseekbar.interfaces;

/** The selected range changed (while dragging, and on apply). */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
