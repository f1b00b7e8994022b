package com.peltaria.callplus.remoteconfig;

/**
 * Where the call-theme catalogue lives. URLs are baseUrl + dir + file; the dirs are also the local
 * paths under the app's folder, so each ends in "/".
 */
public class CallThemesConfig {
    public String baseUrl;
    public String index_dir;
    public String index_filename;
    public String themes_dir;
    public String thumbnails_dir;
}
