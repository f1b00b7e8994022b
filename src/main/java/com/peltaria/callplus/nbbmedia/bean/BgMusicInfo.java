package com.peltaria.callplus.nbbmedia.bean;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Background music laid under the edited video: the part startTime..endTime (ms) of the music
 * file plays from videoStartTime (ms) of the video on, through its own player.
 */
public class BgMusicInfo {
    private final String musicPath;
    private final long startTime;
    private final long endTime;
    private final long videoStartTime;
    private SimpleExoPlayer player;

    public BgMusicInfo(String musicPath, long startTime, long endTime, long videoStartTime) {
        this.musicPath = musicPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoStartTime = videoStartTime;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    /** Null while no player is made. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
