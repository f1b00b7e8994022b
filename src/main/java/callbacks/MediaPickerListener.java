package callbacks;

import com.peltaria.callplus.ui.mediapicker.StatefulPhotoVideoItem;

/**
 * The media picker, told by its lists what the user does with an item.
 */
public interface MediaPickerListener {
    /** The user holds the item: show it large. */
    void onPreviewRequested(StatefulPhotoVideoItem item);

    /** The user taps the item: add it to the selection. */
    void onItemSelected(StatefulPhotoVideoItem item);
}
