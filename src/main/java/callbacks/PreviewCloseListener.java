package callbacks;

/**
 * The media picker, told that the user let go of a previewed item.
 */
public interface PreviewCloseListener {
    void onPreviewClosed();
}
