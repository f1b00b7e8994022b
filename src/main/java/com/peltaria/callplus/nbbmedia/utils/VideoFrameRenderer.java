package com.peltaria.callplus.nbbmedia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.luoye.bzmedia.bean.FilterInfo;
import com.luoye.bzmedia.bean.VideoItem;

import java.util.List;

import gl.FilterRenderer;
import gl.OffscreenSurface;
import mediautil.Logger;

/**
 * Puts the current clip's colour filter on each preview frame. Make, use and release it on the
 * GL thread of the video view.
 */
public class VideoFrameRenderer {
    private static final String TAG = "VideoFrameRenderer";

    private final BaseHelper.VideoHandleInfo videoHandleInfo;
    private FilterRenderer filterRenderer;
    private OffscreenSurface offscreenSurface;
    private String loadedFilterPath;

    public VideoFrameRenderer(BaseHelper.VideoHandleInfo videoHandleInfo) {
        this.videoHandleInfo = videoHandleInfo;
    }

    /**
     * The frame texture to draw: the given one when the clip has no filter (or its lookup image
     * cannot be read), else a texture of width x height with the filter drawn on it.
     */
    public int renderFrame(int texture, int width, int height, int itemIndex, long timeMs) {
        List<VideoItem> items = videoHandleInfo.getVideoItemList();
        if (itemIndex < 0 || itemIndex >= items.size() || width <= 0 || height <= 0) {
            return texture;
        }
        FilterInfo filter = items.get(itemIndex).getFilterInfo();
        if (filter == null || !loadFilter(filter.getFilterPath())) {
            return texture;
        }
        if (offscreenSurface == null || offscreenSurface.getWidth() != width
                || offscreenSurface.getHeight() != height) {
            if (offscreenSurface != null) {
                offscreenSurface.release();
            }
            offscreenSurface = new OffscreenSurface(width, height);
        }
        offscreenSurface.bind();
        GLES20.glViewport(0, 0, width, height);
        filterRenderer.setIntensity(filter.getIntensity());
        filterRenderer.drawWithFilter(texture);
        offscreenSurface.unbind();
        return offscreenSurface.getTextureId();
    }

    private boolean loadFilter(String path) {
        if (path.equals(loadedFilterPath)) {
            return true;
        }
        Bitmap lookup = BitmapFactory.decodeFile(path);
        if (lookup == null) {
            Logger.logWarn(TAG, "no lookup image at " + path);
            return false;
        }
        if (filterRenderer == null) {
            filterRenderer = new FilterRenderer(false);
        }
        filterRenderer.setLookupBitmap(lookup);
        lookup.recycle();
        loadedFilterPath = path;
        return true;
    }

    public void release() {
        if (filterRenderer != null) {
            filterRenderer.release();
            filterRenderer = null;
        }
        if (offscreenSurface != null) {
            offscreenSurface.release();
            offscreenSurface = null;
        }
        loadedFilterPath = null;
    }
}
