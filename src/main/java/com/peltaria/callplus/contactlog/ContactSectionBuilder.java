/*
 * Turns a contact array into a sectioned bundle with one header per uppercase first letter, plus a
 * leading "*" section for starred contacts, each carrying a count and a visibility flag. When
 * there are more than maxSections sections, the smallest ones after the first are flagged hidden
 * rather than removed. The mode then decides which contacts are listed and which counts go with
 * them. In the full mode, starred contacts are listed twice: first under "*", then again in their
 * letter section.
 */
package com.peltaria.callplus.contactlog;

import androidx.core.util.Pair;

import com.nbbcore.data.HeaderListBundle;
import com.nbbcore.log.NbbLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactSectionBuilder {

    /**
     * Mode values compared in buildHeaders; buildAllHeaders passes MODE_ALL.
     */
    private static int MODE_ALL = 0;
    private static int MODE_STARRED = 1;
    private static int MODE_FILTERED = 2;

    private final ContactManager.ContactEntry[] contacts;
    private final int maxSections = 24;

    public ContactSectionBuilder(ContactManager.ContactEntry[] contacts) {
        this.contacts = contacts;
    }

    /*
     The incoming list is assumed to be
     already sorted.
     */
    public HeaderListBundle<ContactManager.ContactEntry> buildHeaders(int mode) {
        LinkedHashMap<String, Pair<Integer, Boolean>> headerCounts;
        headerCounts = new LinkedHashMap<>();

        List<ContactManager.ContactEntry> starredContacts = new ArrayList<>();

        // Inserted first so that "*" holds the first position in the linked map; putting an
        // existing key again later does not move it.
        headerCounts.put("*", new Pair<Integer, Boolean>(0, true));
        for (ContactManager.ContactEntry entry : contacts) {
            if (entry.isStarred()) {
                starredContacts.add(entry);

                headerCounts.put("*", new Pair<>(
                        headerCounts.get("*").first + 1,
                        headerCounts.get("*").second ));

            }

            // Empty names fall under "#"; any other name uses its first character uppercased, so
            // "anna" and "Anna" share section "A".
            String firstChar = entry.name.length() > 0 ?
                    entry.name.toUpperCase().substring(0, 1) :
                    "#";

            if (!headerCounts.containsKey(firstChar)) {
                headerCounts.put(firstChar, new Pair<>(1, true));
            } else {
                headerCounts.put(firstChar, new Pair<>(
                        headerCounts.get(firstChar).first + 1,
                        headerCounts.get(firstChar).second )
                );
            }
        }

        // The placeholder is dropped when nobody is starred, so the first letter section becomes
        // the first section.
        if (starredContacts.size() == 0) headerCounts.remove("*");

        /* If there are more sections than fit, hide the headers
        of the smallest sections */
        int numSections = headerCounts.entrySet().size();
        if (numSections - maxSections > 0) {
            List<Map.Entry<String, Pair<Integer, Boolean>>> groups;
            // Sorting this copy leaves the map's order untouched; only the flags of the chosen
            // entries change later.
            groups = new LinkedList<>(headerCounts.entrySet());

            List<Map.Entry<String, Pair<Integer, Boolean>>> laterSegments;
            laterSegments = groups.subList(1, groups.size()); // the first section always stays visible
            // Sorts ascending by count; Collections.sort is stable, so sections with equal counts
            // keep their original order.
            Collections.sort(laterSegments, new Comparator<Map.Entry<String, Pair<Integer, Boolean>>>() {
                @Override
                public int compare(Map.Entry<String, Pair<Integer, Boolean>> stringIntegerEntry, Map.Entry<String, Pair<Integer, Boolean>> stringIntegerEntry2) {
                    if (stringIntegerEntry.getValue().first > stringIntegerEntry2.getValue().first) {
                        return 1;
                    } else if (stringIntegerEntry.getValue().first < stringIntegerEntry2.getValue().first) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            Map.Entry<String, Pair<Integer, Boolean>> entry;
            // Example: with 26 sections and maxSections 24, the two smallest sections after the
            // first are hidden.
            for (int j = 0; j < (numSections - maxSections); ++j) {
                entry = laterSegments.get(j);
                String key = entry.getKey();
                Pair<Integer, Boolean> val = headerCounts.get(key);
                headerCounts.put(key, new Pair<>(val.first, false));
            }
        }

        ContactManager.ContactEntry[] entries = new ContactManager.ContactEntry[0];
        LinkedList<Integer> headerMarkerList = new LinkedList<>();
        LinkedList<Boolean> headerFlagList = new LinkedList<>();
        LinkedList<ContactManager.ContactEntry> visibleList = new LinkedList<>();

        // Starred contacts come first and are followed by every contact, so starred ones appear
        // twice, matching the "*" count followed by the letter counts.
        if (mode == MODE_ALL) {
            visibleList = new LinkedList<>(starredContacts);
            visibleList.addAll(Arrays.asList(contacts));
            for (Pair<Integer, Boolean> headerCount : headerCounts.values()) {
                headerMarkerList.add(headerCount.first);
                headerFlagList.add(headerCount.second);
            }
        } else if (mode == MODE_STARRED) {
            // Only starred contacts are listed, under one count equal to how many there are; when
            // there are none, the marker and flag lists stay empty.
            visibleList = new LinkedList<>(starredContacts);
            if (starredContacts.size() != 0) {
                headerMarkerList.add(starredContacts.size());
                headerFlagList.add(true);
            } else {
                NbbLog.i("headerCountList and visibleList are empty");
            }
        } else if (mode == MODE_FILTERED) {
            visibleList.addAll(Arrays.asList(contacts));
            // The starred section is removed so the keys and counts cover only the letter
            // sections, matching the plain contact list.
            headerCounts.remove("*");
            for (Pair<Integer, Boolean> headerCount : headerCounts.values()) {
                headerMarkerList.add(headerCount.first);
                headerFlagList.add(headerCount.second);
            }
        }

        return new HeaderListBundle<ContactManager.ContactEntry>(
                visibleList.toArray(entries),
                headerCounts.keySet().toArray(new String[0]),
                headerMarkerList.toArray(new Integer[0]),
                headerFlagList.toArray(new Boolean[0]));

    }

    public ContactManager.ContactEntry[] getEntries() {
        return this.contacts;
    }

    public HeaderListBundle<ContactManager.ContactEntry> buildAllHeaders() {
        return buildHeaders(MODE_ALL);
    }
}
