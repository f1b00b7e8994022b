/*
 * Keeps an in-memory copy of the most recent call-log rows and exposes it as LiveData, filtered by
 * a text query. One shared instance is created; on the first resume with permission, it registers
 * a content observer and schedules a load. Each observed change goes through scheduleRefresh to
 * the handler's refreshTask, which starts a background thread running queryCallLog unless a load
 * is already running, in which case it retries. The loaded map serves getEntry, and the posted
 * list feeds callsData, which the mediator combines with filterQuery to produce filteredCalls.
 */
package com.peltaria.callplus.contactlog;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.provider.CallLog;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.peltaria.dialer.R;
import com.nbbcore.log.NbbLog;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import permissions.PermissionChecker;

public class RecentManager  {

    /**
     * hasPermission requires both read and write access to the call log.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

    public final static Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
    /**
     * Set once the observer is registered and never cleared, so registration happens at most once
     * per instance.
     */
    private boolean registered = false;

    /**
     * Maps call id to entry in newest-first order; null until the first load finishes, then
     * replaced whole by each load.
     */
    private LinkedHashMap<Long, CallEntry> callEntries;
    /**
     * Created by the first getInstance call and reused afterwards; context arguments passed to
     * later calls are ignored.
     */
    private static RecentManager instance;

    private final MutableLiveData<List<CallEntry>> callsData = new MutableLiveData<>();
    private final MutableLiveData<String>          filterQuery = new MutableLiveData<>();
    private final MediatorLiveData<List<CallEntry>> filteredCalls = new MediatorLiveData<>();

    private final Context context;
    private final CallLogObserver observer = new CallLogObserver(null);
    /**
     * Bound to the looper of the thread that creates the manager; refreshTask and its retries run
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Starts a load only when none is running; otherwise it checks again every 100 ms, so a change
     * seen during a load still leads to a fresh load afterwards.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!loading){
                startLoading();
            } else {
                handler.postDelayed(refreshTask, 100);
            }
        }
    };
    /**
     * Volatile because it is cleared on the loader thread and read on the handler's thread.
     */
    private volatile boolean loading = false;

    public RecentManager(Context context) {
        this.context = context.getApplicationContext();
        // A new query or new data each recompute the filtered list from the latest values of both
        // sources.
        filteredCalls.addSource(filterQuery, new Observer<String>() {
            @Override
            public void onChanged(String filterQuery) {
                List<CallEntry> filtered = filterCalls();
                filteredCalls.setValue(filtered);
            }
        });
        filteredCalls.addSource(callsData, new Observer<List<CallEntry>>() {
            @Override
            public void onChanged(List<CallEntry> callEntries) {
                // Null data leaves the current filtered list in place.
                if (callEntries == null){
                    return;
                }
                List<CallEntry> filtered = filterCalls();
                filteredCalls.setValue(filtered);
            }
        });
    }

    /** Filters the loaded calls by the current query, matching the name or the number */
    private List<CallEntry> filterCalls() {
        List<CallEntry> calls = callsData.getValue();
        if (calls == null || calls.size() == 0) {
            return new LinkedList<>();
        }

        String filter = filterQuery.getValue();

        // With no filter, the loaded list itself is returned, not a copy.
        if (filter == null || filter.equals("")) return calls;

        // Names are lowercased before matching; numbers were already lowercased and stripped of
        // whitespace by queryCallLog. Example: query "Ann" matches name "Joanna", and "555"
        // matches number "+15550100".
        String filterStr = filter.toLowerCase();
        LinkedList<CallEntry> validEntries = new LinkedList<>();
        String name, number;

        for (CallEntry entry : calls) {
            name = entry.getName().toLowerCase();
            number = entry.getNumber();
            if (name.contains(filterStr)) {
                validEntries.add(entry);
            } else if (number.contains(filterStr)) {
                validEntries.add(entry);
            } else {
                NbbLog.i("Go to next item");
            }
        }

        return validEntries;
    }

    public static RecentManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentManager(context);
        }
        return instance;
    }

    private void loadCalls() {
        // This runs on the thread made by startLoading, so lowering the priority leaves the
        // caller's thread unaffected.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        callEntries = queryCallLog();
        // Uses postValue because this runs off the main thread; observers receive a new LinkedList
        // built from the map's values.
        callsData.postValue(new LinkedList<>(callEntries.values()));
        NbbLog.i("data loaded");
        loading = false;
    }

    private void startLoading() {
        Runnable runner = () -> loadCalls();

        // Set before the thread starts, so a refreshTask run in between sees a load in progress.
        loading = true;
        new Thread(runner).start();
    }

    public void scheduleRefresh() {
        // Removing pending runs first collapses a burst of changes into one queued refresh.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public LinkedHashMap<Long, CallEntry> queryCallLog() {
        int count = 0;
        LinkedHashMap<Long, CallEntry> callLog = new LinkedHashMap<>();
        final String[] CALL_LOG_PROJ = {
                CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.GEOCODED_LOCATION, CallLog.Calls.CACHED_PHOTO_URI
        };

        // Sorts newest first, so the 500-row cap keeps the most recent calls and the map's order
        // is newest first.
        String sortBy = String.format("%s DESC", CallLog.Calls.DATE);

        Cursor entries = context.getContentResolver().query(CALL_LOG_URI, CALL_LOG_PROJ, CallLog.Calls._ID,
                null, sortBy);


        if (entries == null) return callLog;

        // The pre-increment ends the loop once 500 rows have been read.
        while (entries.moveToNext() && ++count <= 500) {
            final int nameCol = entries.getColumnIndex(CallLog.Calls.CACHED_NAME);
            final int numCol = entries.getColumnIndex(CallLog.Calls.NUMBER);
            final int callIdCol = entries.getColumnIndex(CallLog.Calls._ID);
            final int dateCol = entries.getColumnIndex(CallLog.Calls.DATE);
            final int durCol = entries.getColumnIndex(CallLog.Calls.DURATION);
            final int typeCol = entries.getColumnIndex(CallLog.Calls.TYPE);
            final int photoCol = entries.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
            final int locationCol = entries.getColumnIndex(CallLog.Calls.GEOCODED_LOCATION);

            long callId = entries.getLong(callIdCol);
            String displayName;
            String number;

            displayName = entries.getString(nameCol);
            if (displayName == null) displayName = "";

            number = entries.getString(numCol);
            if (number == null) number = "";
            // Example: "+1 555 0100" is stored as "+15550100"; searchEntries normalizes its query
            // the same way.
            number = number.replaceAll("\\s", "");
            number = number.toLowerCase();

            // A repeated id would replace the earlier entry but keep that entry's original
            // position in the map.
            callLog.put(callId, new CallEntry(
                    number, //number
                    callId, //call id
                    new Date(entries.getLong(dateCol)), // date
                    entries.getLong(durCol), // duration
                    displayName, // displayed name
                    entries.getInt(typeCol), // call type
                    entries.getString(locationCol), // geocoded location
                    entries.getString(photoCol) // photo uri
            ));
        }

        entries.close();
        return callLog;
    }

    /**
     * Scans the unfiltered newest-first list and returns the number of the first outgoing call;
     * returns "" when nothing is loaded or no call is outgoing.
     */
    public String getLastDialedNumber() {
        final String defaultMessage = "";
        List<CallEntry> entries = callsData.getValue();

        if (entries == null || entries.size() == 0) {
            return defaultMessage;
        }

        String lastNumber = "";

        for (CallEntry entry : entries) {
            if (entry.getType() != CallLog.Calls.OUTGOING_TYPE) continue;
            lastNumber = entry.getNumber();
            return lastNumber;
        }

        return lastNumber;
    }

    public CallEntry getEntry(long callId) {
        // Before the first load, and for any unknown id, the shared UNKNOWN placeholder is
        // returned instead of null.
        if (callEntries == null) {
            return CallEntry.UNKNOWN;
        } else if (callEntries.containsKey(callId)) {
            return callEntries.get(callId);
        } else {
            NbbLog.i("recentsBundle is null");
            return CallEntry.UNKNOWN;
        }
    }

    public List<CallEntry> searchEntries(String query) {
        // query must not be null; only numbers are searched here, unlike the filter, which matches
        // names or numbers.
        query = query.replaceAll("\\s", "");
        query = query.toLowerCase();

        List<CallEntry> results = new LinkedList<>();
        List<CallEntry> entries = callsData.getValue();

        if (entries == null || entries.size() == 0) {
            return results;
        }

        for (CallEntry entry : entries) {
            if (entry.getNumber().contains(query)) {
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * Maps call-log types to drawables; any other type, including CallEntry's default of -1, falls
     * back to the outgoing icon.
     */
    public static int getCallIcon(int callType) {
        int icon;
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                icon = R.drawable.ic_call_incoming_24dp;
                break;
            case CallLog.Calls.MISSED_TYPE:
                icon = R.drawable.ic_missed_call_24;
                break;
            case CallLog.Calls.VOICEMAIL_TYPE:
                icon = R.drawable.ic_voicemail_black_24dp;
                break;
            case CallLog.Calls.REJECTED_TYPE:
                icon = R.drawable.ic_call_missed_outgoing_black_24dp;
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                icon = R.drawable.round_block_24;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                icon = R.drawable.ic_call_outgoing_24dp;
                break;
            default:
                icon = R.drawable.ic_call_outgoing_24dp;
        }

        return icon;
    }

    public boolean hasPermission() {
        return PermissionChecker.hasPermissions(context,PERMISSIONS);
    }

    class CallLogObserver extends ContentObserver {
        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument callback forwards to the two-argument one, so both paths end in
            // scheduleRefresh.
            onChange(selfChange, null);
            NbbLog.i("", "~~~~~~" + selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            NbbLog.i("", "");
            scheduleRefresh();
        }
    }

    /**
     * Observers get filteredCalls, which is recomputed whenever the data or the filter changes.
     */
    public LiveData<List<CallEntry>> getCallsLiveData() {
        return filteredCalls;
    }

    public void setFilter(String filter) {
        // setValue must be called on the main thread; the change triggers a refilter through the
        // mediator.
        filterQuery.setValue(filter);
    }

    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_RESUME run");
            // Without permission nothing is registered, and the check runs again on the next
            // resume.
            if (!hasPermission()) {
                NbbLog.i("PermissionCheck", "lifecycle ON_RESUME run (No Permission)");
                return;
            }
            if (registered) return;

            // Passing true also delivers changes for URIs below the call-log URI; the
            // scheduleRefresh that follows performs the first load.
            context.getContentResolver().registerContentObserver(CALL_LOG_URI, true, observer);
            scheduleRefresh();
            registered = true;
            NbbLog.i("PermissionCheck", "callForDataUpdating");
        }

    };
}
