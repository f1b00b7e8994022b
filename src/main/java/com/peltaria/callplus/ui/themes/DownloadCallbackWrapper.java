/*
 * Wraps a caller's listener for one theme video download. On completion it creates the bgm folder
 * and extracts the audio track to the theme's bgm path when running on an ARM chip and the theme
 * has bgm. It then passes the local video file to the caller. On failure it reports first and then
 * deletes the video file. Progress is forwarded unchanged.
 */
package com.peltaria.callplus.ui.themes;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.luoye.bzmedia.BZMedia;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.DownloadListener;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import java.io.File;

class DownloadCallbackWrapper implements DownloadListener {

    final CallThemesRepository repository;
    final CallTheme2 theme;
    final DownloadListener listener;
    final File localVideo;

    DownloadCallbackWrapper(CallThemesRepository repository,
                            final CallTheme2 theme,
                            DownloadListener listener,
                            File localVideo) {
        this.repository = repository;
        this.theme = theme;
        this.listener = listener;
        this.localVideo = localVideo;
    }

    /**
     * Extraction runs before the caller is told, so the caller waits for it. ret is only logged,
     * so completion is reported even if extraction fails. The caller gets localVideo, not the file
     * argument.
     */
    @Override
    public void onCompleteFile(File file) {
        //完成后抽出声音并保存到专有的声音路径里去
        NbbFileUtils.mkDirsFromPath(theme.bgmPath);
        long start = System.currentTimeMillis();
        int ret = 0;
        //只能在真机上执行这个操作
        if (NbbUtils.isRunningOnArmChip() && theme.hasBgm()) {
            ret = BZMedia.separateAudioStream(theme.videoPath, theme.bgmPath);
            NbbLog.i(theme.videoPath+" time cost="+(System.currentTimeMillis()-start)+" ret="+ret);
        } else {
            NbbLog.i("In emulator, the mp3 cannot be extract, so leave this bgm to empty");
        }
        if (listener != null) {
            listener.onCompleteFile(localVideo);
        }
    }

    @Override
    public void onCompleteBytes(byte[] bytes) {

    }

    @Override
    public void onFailed(String status) {
        NbbLog.i("Download failed");
        if (listener != null) {
            listener.onFailed(status);
        }
        localVideo.delete();
    }

    @Override
    public void onProgress(float percent, long total, long current) {
        if (listener != null) {
            listener.onProgress(percent, total, current);
        }
    }

}
