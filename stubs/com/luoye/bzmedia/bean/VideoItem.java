/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: one clip of the
 * player's list, from startTime to endTime (ms) of its file, with the colour filter drawn on it.
 */
package com.luoye.bzmedia.bean;

public class VideoItem {
    private final String videoPath;
    private final long startTime;
    private final long endTime;
    // set on the UI thread, read on the GL thread
    private volatile FilterInfo filterInfo;

    public VideoItem(String videoPath, long startTime, long endTime) {
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Null for no filter. */
    public void setFilterInfo(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }
}
