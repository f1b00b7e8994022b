/*
 * Tests how contacts and calls are split into sections with headers. ContactSectionBuilder lists
 * starred contacts under "*", then every contact under its initial, with "#" for a name that has
 * no letter. Once there are more than 24 sections, it hides the smallest headers. CallEntryGrouper
 * groups calls, given newest first, under their formatted date.
 */
package com.peltaria.callplus.contactlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nbbcore.data.HeaderListBundle;
import com.peltaria.callplus.contactlog.ContactManager.ContactEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

import app.format.DateFormatUtils;

/** The section rules the lists rest on: contact headers with the starred section, call days. */
@RunWith(RobolectricTestRunner.class)
public class SectionRulesTest {

    /**
     * Passes the name in both of its name positions, with starred as the last argument.
     */
    private static ContactEntry contact(long id, String name, boolean starred) {
        return new ContactEntry(id, name, name, null, starred);
    }

    @Test
    public void starredContactsLeadUnderStarThenEveryContactUnderItsInitial() {
        // Amy is starred, so she appears twice: under "*" and again under "A" with adam; the empty
        // name goes under "#".
        ContactEntry[] sorted = {contact(1, "adam", false), contact(2, "Amy", true), contact(3, "Bob", false),
                contact(4, "", false)};

        HeaderListBundle<ContactEntry> bundle = new ContactSectionBuilder(sorted).buildAllHeaders();

        assertArrayEquals(new String[]{"*", "A", "B", "#"}, bundle.getHeaders());
        assertArrayEquals(new Integer[]{1, 2, 1, 1}, bundle.getHeadersCounts());
        // Five items for four contacts: 2 under the star, then 1 and 2 under A, 3 under B, 4 under
        // #.
        assertArrayEquals(new Object[]{2L, 1L, 2L, 3L, 4L},
                Arrays.stream(bundle.getItems()).map(c -> c.contactId).toArray());
    }

    @Test
    public void pastTwentyFourSectionsTheSmallestHeadersHideButTheirContactsStay() {
        // Letters A to Z plus a second Z name give 26 sections, two more than 24.
        ContactEntry[] sorted = new ContactEntry[27];
        for (int i = 0; i < 26; i++) {
            sorted[i] = contact(i, (char) ('A' + i) + "name", false);
        }
        sorted[26] = contact(26, "Zed", false); // Z has two contacts, every other letter one

        HeaderListBundle<ContactEntry> bundle = new ContactSectionBuilder(sorted).buildAllHeaders();

        // Hiding a header never drops its contacts; all 27 items remain.
        assertEquals(27, bundle.getItems().length);
        // The first section always shows; the next two smallest (B, C) are hidden.
        assertArrayEquals(new Boolean[]{true, false, false, true}, Arrays.copyOf(bundle.getVisibleTags(), 4));
        // The last section, Z, has two contacts while every other has one, so it stays visible.
        assertEquals(true, bundle.getVisibleTags()[25]);
    }

    @Test
    public void callsAreGroupedUnderTheirDay() {
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        // Two calls a minute apart share today's header; the others fall one day and ten days
        // back.
        CallEntry[] newestFirst = {call(now), call(now - 60_000), call(now - day), call(now - 10 * day)};

        HeaderListBundle<CallEntry> bundle = new CallEntryGrouper(newestFirst).buildSections();

        assertArrayEquals(new String[]{DateFormatUtils.formatDate(new Date(now)),
                DateFormatUtils.formatDate(new Date(now - day)),
                DateFormatUtils.formatDate(new Date(now - 10 * day))}, bundle.getHeaders());
        assertArrayEquals(new Integer[]{2, 1, 1}, bundle.getHeadersCounts());
    }

    private static CallEntry call(long date) {
        // Only the date differs between the calls built here.
        return new CallEntry("555", 1L, new Date(date), 0L, "", 1, "", "");
    }
}
