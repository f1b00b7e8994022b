package app.format;

import android.content.Context;
import android.text.format.DateUtils;

import com.peltaria.dialer.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day labels for the call log and call durations.
 */
public class DateFormatUtils {

    /**
     * The day of the date: "Today" or "Yesterday" (in the device's language), else the date.
     * Dates on one calendar day always give the same label, so it can head a day's section.
     */
    public static String formatDate(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, today) || isSameDay(day, yesterday)) {
            // At day resolution the framework names these two days.
            return DateUtils.getRelativeTimeSpanString(date.getTime(),
                    today.getTimeInMillis(), DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** A call duration given in seconds, such as "45 sec" or "3 min 5 sec". */
    public static String formatDuration(Context context, long seconds) {
        if (seconds < 60) {
            return context.getString(R.string.duration_seconds, seconds);
        }
        return context.getString(R.string.duration_minutes_seconds, seconds / 60, seconds % 60);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
