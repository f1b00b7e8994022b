package com.peltaria.callplus.nbbmedia.utils;

import android.content.Context;

import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.VideoItem;
import com.peltaria.callplus.nbbmedia.bean.BgMusicInfo;
import com.peltaria.callplus.nbbmedia.bean.StickerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media the editor works on, and the export job made from it.
 */
public class BaseHelper {

    /**
     * The clips in play order, the music and stickers over them, and the size of the preview
     * viewport. The lists are live: the editor fills and changes them.
     */
    public static class VideoHandleInfo {
        private final List<VideoItem> videoItemList = new ArrayList<>();
        private final List<BgMusicInfo> bgMusicList = new ArrayList<>();
        private final List<StickerInfo> stickerList = new ArrayList<>();
        private int width;
        private int height;

        /** Nothing here keeps the context. */
        public VideoHandleInfo(Context context) {
        }

        public List<VideoItem> getVideoItemList() {
            return videoItemList;
        }

        public List<BgMusicInfo> getBgMusicList() {
            return bgMusicList;
        }

        public List<StickerInfo> getStickerList() {
            return stickerList;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * An export job of the clips as they are now: the list is copied, so later edits do not
         * change a running export. Its trim window is the whole list until MediaValidator.applyTrim
         * sets one.
         */
        public VideoEditor createEditor(Context context) {
            return new VideoEditor(new ArrayList<>(videoItemList));
        }
    }

    /**
     * One export job: which clips, which part of them (ms on the joined timeline), where the MP4
     * goes, and who hears of its progress. VideoExporter runs it.
     */
    public static class VideoEditor {
        private final List<VideoItem> videoItems;
        private int outputWidth;
        private int outputHeight;
        private String outputPath;
        private long bitrate;
        private long trimStartMs;
        private long trimEndMs;
        private volatile BZMedia.OnActionListener actionListener;

        VideoEditor(List<VideoItem> videoItems) {
            this.videoItems = Collections.unmodifiableList(videoItems);
            this.trimEndMs = getTotalDuration();
        }

        public VideoEditor setOutputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
            return this;
        }

        public VideoEditor setOutputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
            return this;
        }

        public VideoEditor setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public VideoEditor setBitrate(long bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public void setActionListener(BZMedia.OnActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public BZMedia.OnActionListener getActionListener() {
            return actionListener;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public int getOutputWidth() {
            return outputWidth;
        }

        public int getOutputHeight() {
            return outputHeight;
        }

        public long getBitrate() {
            return bitrate;
        }

        public List<VideoItem> getVideoItems() {
            return videoItems;
        }

        /** The clips' lengths added up, in ms. */
        public long getTotalDuration() {
            long total = 0;
            for (VideoItem item : videoItems) {
                total += Math.max(0, item.getEndTime() - item.getStartTime());
            }
            return total;
        }

        void setTrim(long startMs, long endMs) {
            trimStartMs = startMs;
            trimEndMs = endMs;
        }

        public long getTrimStartMs() {
            return trimStartMs;
        }

        public long getTrimEndMs() {
            return trimEndMs;
        }
    }
}
