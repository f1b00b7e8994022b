package com.peltaria.callplus.ui.recording;

/**
 * Has no fields or methods. It is the element type that getRecordings returns.
 */
public class RecordingItem {
}
