/*
 * Backs the contacts and call-log authorities in Robolectric tests, with one in-memory SQLite
 * database per provider instance. The factories register an instance under an authority and create
 * its tables. Tests seed rows with addContact and addCall and read them back with select. The
 * app's resolver calls reach query, insert, update and delete, which map a URI's first path
 * segment to a table and a trailing numeric segment to an _id filter. Writes through the resolver
 * notify observers of their URI; direct seeding does not. await and resetInstance help tests wait
 * for worker-thread loads and clear singletons between tests.
 */
package com.peltaria.callplus.contactlog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts and call-log providers for tests (Robolectric has none): an in-memory SQLite table
 * per first path segment (contacts, data, calls), an id segment selecting its row, and a change
 * notification for each write, as the device's providers give.
 */
public class TestProviders extends ContentProvider {

    /**
     * Created in onCreate, which setupContentProvider runs, so the factories can create tables
     * right after setup. The database lives only in memory, so each provider starts empty.
     */
    private SQLiteDatabase db;

    public static TestProviders contacts() {
        TestProviders provider = Robolectric.setupContentProvider(TestProviders.class, ContactsContract.AUTHORITY);
        // Table names must equal the first path segment callers use, since table(uri) takes that
        // segment as the table name.
        provider.db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                + " photo_uri TEXT, starred INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 1)");
        provider.db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT,"
                + " data2 INTEGER, data3 TEXT, data4 TEXT)");
        return provider;
    }

    public static TestProviders callLog() {
        TestProviders provider = Robolectric.setupContentProvider(TestProviders.class, CallLog.AUTHORITY);
        // new defaults to 1 and is_read to 0, so each seeded call is new and unread until a test
        // updates it.
        provider.db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, name TEXT, geocoded_location TEXT, photo_uri TEXT,"
                + " new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0)");
        return provider;
    }

    /** A contact with its numbers (Mobile type, normalized as in the US), as its id. */
    public long addContact(String name, boolean starred, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("sort_key", name);
        contact.put("starred", starred ? 1 : 0);
        // A contact added with no numbers gets 0 here and no data rows.
        contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        long id = db.insert("contacts", null, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("data1", number);
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            // data4 holds the E.164 form for the US region, so "415-555-0123" is stored as
            // "+14155550123" beside the number as given in data1.
            phone.put("data4", PhoneNumberUtils.formatNumberToE164(number, "US"));
            db.insert("data", null, phone);
        }
        return id;
    }

    public long addCall(String number, String name, int type, long date, long duration, String location) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("name", name);
        call.put("type", type);
        call.put("date", date);
        call.put("duration", duration);
        call.put("geocoded_location", location);
        return db.insert("calls", null, call);
    }

    /** The first column of the rows of the query, as text. */
    public String select(String sql, String... args) {
        // The args bind to the ? placeholders of sql in order.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            StringBuilder rows = new StringBuilder();
            while (cursor.moveToNext()) {
                // Rows are joined with commas and no spaces, so rows "Ann" and "Bob" give
                // "Ann,Bob". No rows give "", and a NULL value appends "null".
                rows.append(rows.length() > 0 ? "," : "").append(cursor.getString(0));
            }
            return rows.toString();
        }
    }

    /** Runs the main looper until the condition holds: the managers load on worker threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // This drains work already queued first, so a condition met by pending main-thread tasks
        // passes without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        // There are at most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about five
        // seconds of wall time, before the assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Drops a shared instance (getInstance) left by an earlier test's application. */
    public static void resetInstance(Class<?> type) throws ReflectiveOperationException {
        // The class must declare a static field named exactly "instance", or getDeclaredField
        // throws NoSuchFieldException. For a static field, set ignores its first argument.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // For calls/7 the last segment is "7", and a selection "type = ?" becomes "(type = ?) AND
        // _id = 7". For plain calls the selection passes unchanged. The parentheses keep an OR in
        // the caller's selection from bypassing the id filter.
        String last = segments.get(segments.size() - 1);
        if (!TextUtils.isDigitsOnly(last)) return selection;
        String byId = "_id = " + last;
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // Observers are notified on the URI as called, not on the row URI returned below.
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended, so .../calls becomes .../calls/5. A failed insert returns
        // -1, which gives .../calls/-1.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int rows = db.update(table(uri), values, where(uri, selection), args);
        // The notification is sent even when no rows matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int rows = db.delete(table(uri), where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }
}
