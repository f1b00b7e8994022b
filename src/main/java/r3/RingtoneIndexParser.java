package r3;

import android.content.Context;

import com.nbbcore.log.NbbLog;
import com.nbbcore.streamdownload.InputParameter;
import com.nbbcore.util.DownloadManager;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.nbbringtone.NbbRingtone;
import com.peltaria.callplus.remoteconfig.NbbRingtoneConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ringtone index, baseUrl + ringtone_dir + index_filename, into the same relative path
 * under the app's folder and reads it. The index is a JSON array with one object per ringtone:
 * id, title, categoryId, duration (seconds), premium (number in the premium rotation, 0 = free)
 * and url.
 */
public class RingtoneIndexParser {

    /** Blocking: call off the main thread. Null when the index cannot be fetched or read. */
    public static List<NbbRingtone> downloadAndParse(Context context, NbbRingtoneConfig config) {
        String path = config.ringtone_dir + config.index_filename;
        File file = new File(NbbFileUtils.getAppSpecificTopDir(context), path);
        InputParameter parameter = new InputParameter.Builder(config.baseUrl, config.baseUrl + path,
                file.getAbsolutePath()).build();
        if (DownloadManager.downloadFileByWorkerThread(parameter, null) == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<NbbRingtone> ringtones = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                NbbRingtone ringtone = new NbbRingtone(o.getString("id"), o.optString("title"), o.optInt("duration"));
                ringtone.categoryId = o.optString("categoryId");
                ringtone.premium = o.optInt("premium");
                ringtone.url = o.optString("url");
                ringtones.add(ringtone);
            }
            return ringtones;
        } catch (IOException | JSONException e) {
            NbbLog.e("RingtoneIndexParser " + file + ": " + e);
            return null;
        }
    }
}
