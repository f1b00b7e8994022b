package com.peltaria.callplus.remoteconfig;

/**
 * Where the ringtone catalogue lives and how it is shown. A ringtone's URL is baseUrl +
 * ringtone_dir + id + ".mp3"; ringtone_dir is also its local path, so it ends in "/".
 */
public class NbbRingtoneConfig {
    public String baseUrl;
    public String ringtone_dir;
    public String index_filename;
    /** Shuffle the list in the same order for a whole day. */
    public boolean daily_shuffle;
    public int p_interval;
    /** Most ringtones per category; -1 means no limit. */
    public int max_cate_count;
}
