package util;

/**
 * A stable colour for a hash: equal hashes always get the same palette entry.
 */
public class HashUtils {

    // Deep shades, under white avatar letters.
    private static final int[] DARK_COLORS = {
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF512DA8, 0xFF303F9F,
            0xFF1976D2, 0xFF0097A7, 0xFF00796B, 0xFF388E3C, 0xFFE64A19
    };
    // Light shades, under dark text.
    private static final int[] LIGHT_COLORS = {
            0xFFEF9A9A, 0xFFF48FB1, 0xFFCE93D8, 0xFFB39DDB, 0xFF9FA8DA,
            0xFF90CAF9, 0xFF80DEEA, 0xFF80CBC4, 0xFFA5D6A7, 0xFFFFAB91
    };

    /** The palette position of the hash, from 0 to the palette size less one. */
    public static int toIndex(int hash, boolean dark) {
        return Math.floorMod(hash, palette(dark).length);
    }

    public static int getColorForHash(int hash, boolean dark) {
        return palette(dark)[toIndex(hash, dark)];
    }

    private static int[] palette(boolean dark) {
        return dark ? DARK_COLORS : LIGHT_COLORS;
    }
}
