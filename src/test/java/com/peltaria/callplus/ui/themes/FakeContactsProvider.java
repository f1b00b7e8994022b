/*
 * Keeps contacts in memory for Robolectric tests and serves them through the content-provider
 * interface. query picks matching rows from the URI's first path segment, then builds a
 * MatrixCursor whose columns come from the projection and whose cells come from value. update
 * writes only the custom ringtone of the contact named by the URI's last segment. Tests seed rows
 * with add and read them back with get, and both query and update read the one public rows list.
 */
package com.peltaria.callplus.ui.themes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.peltaria.callplus.QueryProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no contacts provider: this one keeps contacts in memory and answers the queries
 * the app makes (contacts, one contact, phones, phone look-up) and the custom-ringtone update.
 */
public class FakeContactsProvider extends QueryProvider {

    public static class Row {
        public final long id;
        public final String name;
        public final String number;
        /**
         * The only mutable field: it is null until update sets it, and it is returned for the
         * custom_ringtone column.
         */
        public String customRingtone;

        Row(long id, String name, String number) {
            this.id = id;
            this.name = name;
            this.number = number;
        }
    }

    public final List<Row> rows = new ArrayList<>();

    public long add(String name, String number) {
        // Ids follow the list size, so contacts added to an empty list get 1, 2, 3 in order.
        Row row = new Row(rows.size() + 1, name, number);
        rows.add(row);
        return row.id;
    }

    public Row get(long id) {
        for (Row row : rows) {
            if (row.id == id) return row;
        }
        // An unknown id gives null, which query turns into an empty cursor and update into a count
        // of 0.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<Row> matches = new ArrayList<>();
        if (path.get(0).equals("phone_lookup")) {
            for (Row row : rows) {
                // phone_lookup URIs carry the number as their second segment, and
                // PhoneNumberUtils.compare tolerates formatting differences between it and the
                // stored number.
                if (PhoneNumberUtils.compare(row.number, path.get(1))) matches.add(row);
            }
        } else if (path.get(0).equals("contacts") && path.size() > 1) {
            Row row = get(Long.parseLong(path.get(1)));
            if (row != null) matches.add(row);
        } else {
            // Any other path, including contacts without an id, returns every row.
            matches.addAll(rows);
        }
        // A null projection yields a one-column cursor of ids.
        String[] columns = projection != null ? projection : new String[]{ContactsContract.Contacts._ID};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Row row : matches) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = value(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Object value(Row row, String column) {
        switch (column) {
            case "_id":
            case "contact_id":
                return row.id;
            case "display_name":
            case "display_name_alt":
            case "sort_key":
                return row.name;
            case "number":
            case "normalized_number":
            case "data1":
                return row.number;
            case "custom_ringtone":
                return row.customRingtone;
            case "has_phone_number":
            case "type":
                return 1;
            case "starred":
                return 0;
            default:
                // Columns the fake does not know come back as null rather than failing, so extra
                // projection columns read as empty.
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The contact id is the URI's last segment; a non-numeric segment throws
        // NumberFormatException.
        Row row = get(Long.parseLong(uri.getLastPathSegment()));
        if (row == null) return 0;
        // Only CUSTOM_RINGTONE is read from values; if that key is absent, getAsString stores
        // null.
        row.customRingtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        return 1;
    }
}
