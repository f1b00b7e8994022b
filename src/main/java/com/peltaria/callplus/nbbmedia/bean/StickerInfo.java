package com.peltaria.callplus.nbbmedia.bean;

import android.view.View;

/**
 * A view laid over the edited video from startTime to endTime (ms of the video); an end not
 * after the start means it stays to the end.
 */
public class StickerInfo {
    private final View view;
    private final long startTime;
    private final long endTime;

    public StickerInfo(View view, long startTime, long endTime) {
        this.view = view;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public View getView() {
        return view;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
