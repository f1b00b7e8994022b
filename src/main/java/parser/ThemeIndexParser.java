package parser;

import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.remoteconfig.CallThemesConfig;
import com.nbbcore.log.NbbLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the theme index: a JSON object whose "themes" array lists one object per theme, e.g.
 * {"themes": [{"id": "neon_waves", "premium": false, "bgm": true}]}. The id is the stem of the
 * theme's video and thumbnail under the config's dirs; premium and bgm default to false.
 */
public class ThemeIndexParser {

    /** The themes in index order; entries without an id are skipped, and an unreadable file gives an empty list. */
    public static List<CallTheme> parse(File file, CallThemesConfig config) {
        List<CallTheme> themes = new ArrayList<>();
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONArray array = new JSONObject(text).getJSONArray("themes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String id = item.optString("id");
                if (id.isEmpty()) {
                    continue;
                }
                CallTheme theme = new CallTheme(id);
                theme.premium = item.optBoolean("premium");
                theme.bgm = item.optBoolean("bgm");
                themes.add(theme);
            }
        } catch (IOException | JSONException e) {
            NbbLog.e("Theme index " + file + " of " + config.index_filename + " unreadable: " + e);
        }
        return themes;
    }
}
