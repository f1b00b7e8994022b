package com.nbbcore.util;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The event hub through which dialogs and screens hand back results. A caller takes a new id,
 * observes getEvent(id) and passes the id on; the other side publishes its result with
 * setEvent(id, value). Each id has one LiveData, so a result reaches every observer of that id,
 * and an observer that comes later still receives the last result. Results are read back with
 * getInt and getString.
 */
public final class NbbEvent2 {

    private static final String KEY_INT = "nbb_event_int";
    private static final String KEY_STRING = "nbb_event_string";

    private static NbbEvent2 instance;

    private final Map<String, MutableLiveData<Bundle>> events = new HashMap<>();

    private NbbEvent2() {
    }

    public static synchronized NbbEvent2 getInstance() {
        if (instance == null) {
            instance = new NbbEvent2();
        }
        return instance;
    }

    public static String newEventId() {
        return UUID.randomUUID().toString();
    }

    public LiveData<Bundle> getEvent(String eventId) {
        return liveData(eventId);
    }

    public void setEvent(String eventId, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INT, value);
        publish(eventId, bundle);
    }

    public void setEvent(String eventId, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STRING, value);
        publish(eventId, bundle);
    }

    public static int getInt(Bundle bundle) {
        return bundle.getInt(KEY_INT);
    }

    public static String getString(Bundle bundle) {
        return bundle.getString(KEY_STRING);
    }

    private synchronized MutableLiveData<Bundle> liveData(String eventId) {
        MutableLiveData<Bundle> data = events.get(eventId);
        if (data == null) {
            data = new MutableLiveData<>();
            events.put(eventId, data);
        }
        return data;
    }

    // Off the main thread the value is posted, so it reaches the observers on the main thread.
    private void publish(String eventId, Bundle bundle) {
        MutableLiveData<Bundle> data = liveData(eventId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(bundle);
        } else {
            data.postValue(bundle);
        }
    }
}
