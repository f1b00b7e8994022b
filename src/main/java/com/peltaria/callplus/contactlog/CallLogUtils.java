/*
 * Static helpers over the system call log: counting new missed calls, marking them read while
 * clearing their notification, and deleting one call row.
 */
package com.peltaria.callplus.contactlog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import androidx.core.app.NotificationManagerCompat;

import com.nbbcore.log.NbbLog;
import com.peltaria.callplus.receiver.CallBroadcastReceiver;

import permissions.PermissionChecker;
import util.SystemPermissions;

public class CallLogUtils {

    public static int getNewMissedCount(Context context) {
        if (!PermissionChecker.hasPermissions(context, SystemPermissions.CALL_LOG_PERMISSIONS)) {
            // Returning -1 keeps a missing permission apart from a real count of zero.
            return -1;
        }

        int count = 0;
        final String[] CALL_LOG_PRJ = new String[] {
                CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME,
                CallLog.Calls._ID
        };
        String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE +
                " AND " + CallLog.Calls.NEW + "=1";

        try (Cursor cursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, CALL_LOG_PRJ,
                where, null, null)) {

            // A null or empty cursor leaves the count at 0; only the row count is used, not the
            // projected columns.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }

        }
        return count;
    }

    public static void markMissedCallsRead(Context context) {
        try {
            // The notification is cancelled before the permission check, so it goes away even when
            // the log rows cannot be updated.
            NotificationManagerCompat.from(context).cancel(CallBroadcastReceiver.MISSED_CALLS_NOTIFICATION_ID);

            if (!PermissionChecker.hasPermissions(context, SystemPermissions.CALL_LOG_PERMISSIONS)) {
                return;
            }

            /* Mark the new missed calls in the call log as read */
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NEW, 0);
            values.put(CallLog.Calls.IS_READ, 1);
            Uri uri = CallLog.Calls.CONTENT_URI;
            // Clears NEW and sets IS_READ only on new missed calls, the same selection
            // getNewMissedCount uses, so a later count no longer finds these rows.
            int row = context.getContentResolver().update(uri, values,
                    CallLog.Calls.NEW + " = 1 AND " + CallLog.Calls.TYPE + " = "
                            + CallLog.Calls.MISSED_TYPE, null);
            NbbLog.i("Mark Missed calls read: " + row);
        } catch (IllegalArgumentException e) {
            NbbLog.i("Error updating call log", e.toString());
        }
    }

    public static void deleteCallLog(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        // Selects the one row whose _ID equals id; unlike the other two methods, this one makes no
        // permission check.
        String where = String.format(
                "%s = %s",
                CallLog.Calls._ID, id);

        resolver.delete(CallLog.Calls.CONTENT_URI, where, null);
    }
}
