/*
 * Connects the owner's lifecycle to RecordingManager so that its LiveData is refilled.
 */
package com.peltaria.callplus.ui.recording;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

// Publishes the current recordings whenever the owner resumes.
class RecordingManagerLifecycleObserver implements DefaultLifecycleObserver {
    private final RecordingManager manager;

    RecordingManagerLifecycleObserver(RecordingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Lists the folder synchronously on the main thread, where setValue must be called.
        // Observers see null until the first resume.
        RecordingManager.getRecordingsLiveData(manager).setValue(RecordingManager.getRecordings(manager));
    }
}
