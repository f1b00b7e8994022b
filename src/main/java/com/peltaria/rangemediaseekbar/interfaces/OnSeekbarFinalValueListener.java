package com.peltaria.rangemediaseekbar.interfaces;

/** The user let go of the thumb: the value chosen. */
public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
