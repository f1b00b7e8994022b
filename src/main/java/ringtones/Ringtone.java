package ringtones;

import com.peltaria.callplus.nbbringtone.NbbRingtone;

/**
 * A ringtone as the screens show it: the catalogue entry, with premium worked out from the
 * config's p_interval. Every p_interval-th ringtone of the premium rotation is premium (the entry's
 * premium number is a multiple of p_interval); entries numbered 0, and all of them when p_interval
 * is 0 or less, are free.
 */
public class Ringtone {
    public final String id;
    public final String title;
    public final String categoryId;
    /** In seconds. */
    public final int duration;
    public final String url;
    public final boolean premium;

    public Ringtone(NbbRingtone ringtone, int pInterval) {
        this(ringtone.id, ringtone, pInterval);
    }

    /** The catalogue entry shown under another id. */
    public Ringtone(String id, NbbRingtone ringtone, int pInterval) {
        this.id = id;
        this.title = ringtone.title;
        this.categoryId = ringtone.categoryId;
        this.duration = ringtone.duration;
        this.url = ringtone.url;
        this.premium = pInterval > 0 && ringtone.premium > 0 && ringtone.premium % pInterval == 0;
    }

    /** A list row that carries only an id (a header line), no catalogue entry. */
    public Ringtone(String id) {
        this.id = id;
        this.title = "";
        this.categoryId = "";
        this.duration = 0;
        this.url = "";
        this.premium = false;
    }
}
