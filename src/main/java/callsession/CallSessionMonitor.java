package callsession;

import android.content.Context;

import com.nbbcore.ads.NbbAppOpenAd;

/**
 * Tracks the call sessions of the in-call service for the ads: while a session runs (from the
 * first dialling or active state until the call ends), no app-open ad may show.
 */
public class CallSessionMonitor {

    private static final String SCREEN_NAME = "CallSession";

    public static class Session {

        public Session(Context context) {
        }

        public void begin() {
            NbbAppOpenAd.setAdPermittedToShow(SCREEN_NAME, false);
        }

        public void end() {
            NbbAppOpenAd.setAdPermittedToShow(SCREEN_NAME, true);
        }
    }
}
