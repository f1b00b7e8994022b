package com.peltaria.callplus.ui.mediapicker;

import com.nbbcore.util.MediaStoreUtils;

/**
 * A photo or video of the media store as the picker lists it: with how often it is in the
 * current selection (0 when it is not).
 */
public class StatefulPhotoVideoItem extends MediaStoreUtils.PhotoVideoItem {
    public int selectedCount;

    public StatefulPhotoVideoItem(long id, String name, String filePath, long size, long duration,
                                  boolean isPhoto) {
        super(id, name, filePath, size, duration, isPhoto);
    }
}
