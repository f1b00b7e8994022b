package com.peltaria.rangemediaseekbar.interfaces;

/** The user let go of a thumb: the range chosen. */
public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
