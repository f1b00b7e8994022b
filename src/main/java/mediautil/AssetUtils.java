package mediautil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assets as plain files, for code that reads a file path.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * The path of a file holding the asset (e.g. "filters/warm/lookup.png"), copied once into the
     * app's files folder under the same relative path.
     */
    public static String getAssetFilePath(Context context, String assetPath) throws IOException {
        File file = new File(new File(context.getFilesDir(), "assets"), assetPath);
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        File partial = new File(file.getPath() + ".part");
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            throw new IOException("cannot write " + file);
        }
        return file.getAbsolutePath();
    }
}
