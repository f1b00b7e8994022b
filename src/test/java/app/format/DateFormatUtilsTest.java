/*
 * Checks the day headers of DateFormatUtils.formatDate (Today, Yesterday, then the locale's medium
 * date) and the initials from AvatarUtils.getAvatarText.
 */
package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.AvatarUtils;

@RunWith(RobolectricTestRunner.class)
public class DateFormatUtilsTest {

    /**
     * A local time the given number of days back at the given hour, minute zero; hours 0 and 23
     * test both ends of a day.
     */
    private static Date daysAgoAt(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime();
    }

    @Test
    public void callsOfOneDayShareTheirDayHeader() {
        assertEquals("Today", DateFormatUtils.formatDate(daysAgoAt(0, 0)));
        assertEquals("Yesterday", DateFormatUtils.formatDate(daysAgoAt(1, 0)));
        assertEquals("Yesterday", DateFormatUtils.formatDate(daysAgoAt(1, 23)));
        Date older = daysAgoAt(3, 8);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(older), DateFormatUtils.formatDate(older));
        // Two times on the same older day share one header, and the day before gets a different
        // one.
        assertEquals(DateFormatUtils.formatDate(older), DateFormatUtils.formatDate(daysAgoAt(3, 22)));
        assertNotEquals(DateFormatUtils.formatDate(older), DateFormatUtils.formatDate(daysAgoAt(4, 8)));
    }

    @Test
    public void avatarTextIsTheInitialsOfFirstAndLastWord() {
        // Extra spaces are ignored and the middle word is skipped: john and smith give JS.
        assertEquals("JS", AvatarUtils.getAvatarText(" john  paul smith "));
        assertEquals("A", AvatarUtils.getAvatarText("anna"));
        assertEquals("", AvatarUtils.getAvatarText("  "));
    }
}
