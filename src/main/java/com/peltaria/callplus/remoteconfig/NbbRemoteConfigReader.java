package com.peltaria.callplus.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's remote-config values. No remote-config service is used here: the values come from the
 * defaults file shipped in the app's assets, read when the reader is made and again when the main
 * screen is created, so every getter has its value from the first call. The content base URL in
 * the theme and ringtone configs comes from a setting, by default the content server on this
 * machine.
 */
public class NbbRemoteConfigReader {
    private static final String TAG = "NbbRemoteConfigReader";

    public static final String DEFAULTS_FILE = "remote_config_defaults.json";
    /** The setting: this key in these SharedPreferences, else this system property, else the default. */
    public static final String PREFS_NAME = "remote_config";
    public static final String KEY_CONTENT_BASE_URL = "content_base_url";
    public static final String KEY_VERSION_UPDATE_CONFIG = "version_update_config";
    public static final String PROPERTY_CONTENT_BASE_URL = "content.base.url";
    /** Must end in "/", since paths are appended to it. */
    public static final String DEFAULT_CONTENT_BASE_URL = "http://127.0.0.1:8765/";

    private static NbbRemoteConfigReader instance;

    private final Context context;
    private volatile JSONObject values = new JSONObject();

    /** Added by the main screen: reads the values again when it is created. */
    public final LifecycleObserver lifecycleObserver = (LifecycleEventObserver) (source, event) -> {
        if (event == Lifecycle.Event.ON_CREATE) {
            load();
        }
    };

    private NbbRemoteConfigReader(Context context) {
        this.context = context;
        load();
    }

    public static synchronized NbbRemoteConfigReader getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new NbbRemoteConfigReader(app);
        }
        return instance;
    }

    private void load() {
        try (InputStream in = context.getAssets().open(DEFAULTS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            values = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + DEFAULTS_FILE, e);
        }
    }

    private String getContentBaseUrl() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_CONTENT_BASE_URL,
                System.getProperty(PROPERTY_CONTENT_BASE_URL, DEFAULT_CONTENT_BASE_URL));
    }

    /** Shortest time between two interstitials, in seconds. */
    public long getInterstitialAdsInterval() {
        return values.optLong("interstitial_ads_interval");
    }

    /** The same for screens that show interstitials less often, in seconds. */
    public long getLessOftenInterstitialAdsInterval() {
        return values.optLong("less_often_interstitial_ads_interval");
    }

    public CallThemesConfig getThemesIndexConfig() {
        JSONObject json = values.optJSONObject("themes_index_config");
        if (json == null) {
            return null;
        }
        CallThemesConfig config = new CallThemesConfig();
        config.baseUrl = getContentBaseUrl();
        config.index_dir = json.optString("index_dir");
        config.index_filename = json.optString("index_filename");
        config.themes_dir = json.optString("themes_dir");
        config.thumbnails_dir = json.optString("thumbnails_dir");
        return config;
    }

    public NbbRingtoneConfig getNbbRingtoneConfig() {
        JSONObject json = values.optJSONObject("ringtone_config");
        if (json == null) {
            return null;
        }
        NbbRingtoneConfig config = new NbbRingtoneConfig();
        config.baseUrl = getContentBaseUrl();
        config.ringtone_dir = json.optString("ringtone_dir");
        config.index_filename = json.optString("index_filename");
        config.daily_shuffle = json.optBoolean("daily_shuffle");
        config.p_interval = json.optInt("p_interval");
        config.max_cate_count = json.optInt("max_cate_count", -1);
        return config;
    }

    /**
     * Null when no update is offered: none is configured, or its "version_code" is not newer than
     * this app's. A value fetched from the remote config stands in the setting (these
     * SharedPreferences) under the same key, as JSON text, in place of the defaults file's.
     */
    public VersionUpdateConfig getVersionUpdateConfig() {
        JSONObject json = values.optJSONObject(KEY_VERSION_UPDATE_CONFIG);
        String fetched = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_VERSION_UPDATE_CONFIG, null);
        try {
            json = fetched != null ? new JSONObject(fetched) : json;
        } catch (JSONException e) {
            Log.w(TAG, "unreadable " + KEY_VERSION_UPDATE_CONFIG, e);
        }
        if (json == null || json.optLong("version_code") <= appVersionCode()) {
            return null;
        }
        VersionUpdateConfig config = new VersionUpdateConfig();
        config.mandatory = json.optBoolean("mandatory");
        config.market_url = json.optString("market_url");
        config.web_url = json.optString("web_url");
        config.description = json.optString("description");
        return config;
    }

    private long appVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public PolicyPaymentSupportConfig getPolicyPaymentSupportConfig() {
        JSONObject json = values.optJSONObject("policy_payment_support_config");
        if (json == null) {
            return null;
        }
        PolicyPaymentSupportConfig config = new PolicyPaymentSupportConfig();
        config.payment_url = json.optString("payment_url");
        config.support_email = json.optString("support_email");
        return config;
    }

    /** The offer on this product, or null when it has none. */
    public LimitedTimePromotionConfig getLimitedTimePromotionConfig(String sku) {
        JSONObject promotions = values.optJSONObject("limited_time_promotions");
        JSONObject json = promotions == null ? null : promotions.optJSONObject(sku);
        if (json == null) {
            return null;
        }
        LimitedTimePromotionConfig config = new LimitedTimePromotionConfig();
        config.localEndTime = json.optString("localEndTime");
        config.discount = json.optInt("discount");
        return config;
    }

    /**
     * Milliseconds from now to a local time "yyyy-MM-dd HH:mm:ss"; negative once it has passed,
     * 0 when the time cannot be read.
     */
    public long parseLeftTime(String localEndTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date end = format.parse(localEndTime);
            return end.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            Log.w(TAG, "unreadable end time " + localEndTime);
            return 0;
        }
    }
}
