package com.peltaria.callplus.calltheme;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A theme with its local files and remote URLs. bgPath is the media the background (and a
 * wallpaper) is taken from, previewPath the media shown while the full video is not played; both
 * are the theme's video unless a caller sets them otherwise.
 */
public class CallTheme2 extends CallTheme {

    public String videoPath = "";
    public String bgmPath = "";
    public String videoUrl = "";
    public String thumbnailUrl = "";
    public String bgPath = "";
    public String previewPath = "";

    /** Copies the stored fields, and the paths too when the source is itself a CallTheme2. */
    public CallTheme2(@NonNull CallTheme theme) {
        super(theme.id);
        premium = theme.premium;
        bgm = theme.bgm;
        status = theme.status;
        if (theme instanceof CallTheme2) {
            CallTheme2 other = (CallTheme2) theme;
            videoPath = other.videoPath;
            bgmPath = other.bgmPath;
            videoUrl = other.videoUrl;
            thumbnailUrl = other.thumbnailUrl;
            bgPath = other.bgPath;
            previewPath = other.previewPath;
        }
    }

    /** A theme made on the device: its own video and music file, no URLs; it has music when that file exists. */
    public CallTheme2(@NonNull String id, String videoPath, String bgmPath) {
        super(id);
        this.videoPath = videoPath;
        this.bgmPath = bgmPath;
        this.bgPath = videoPath;
        this.bgm = bgmPath != null && new File(bgmPath).isFile();
    }
}
