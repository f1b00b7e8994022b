package callbacks;

import com.nbbcore.util.MediaStoreUtils;

import java.util.ArrayList;

/**
 * An activity hosting the media picker, which takes the chosen items when the user is done.
 */
public interface SelectionHost {
    void onMediaSelected(ArrayList<MediaStoreUtils.PhotoVideoItem> selectedItems);
}
