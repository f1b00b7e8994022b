/*
 * Moves a running WorkManager job into the foreground from a background thread and reports the
 * outcome through the returned future. setForegroundAsync checks the job's stored state through
 * WorkSpecDao and asks the ForegroundProcessor to start it in the foreground. It then sends a
 * start-foreground intent, built by SystemForegroundDispatcher, to the service.
 */
package app.workmanager.update;

import android.content.Context;
import android.content.Intent;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * An implementation of {@link ForegroundUpdater} that moves a still running work spec into the
 * foreground and sends the resulting intent to the foreground service.
 */
public class WorkForegroundUpdater implements ForegroundUpdater {

    private static final String TAG = Logger.tagWithPrefix("WMFgUpdater");

    final ForegroundProcessor mProcessor;
    private final TaskExecutor mTaskExecutor;
    final WorkSpecDao mWorkSpecDao;

    public WorkForegroundUpdater(
            WorkDatabase workDatabase,
            ForegroundProcessor processor,
            TaskExecutor workTaskExecutor) {
        mProcessor = processor;
        mTaskExecutor = workTaskExecutor;
        mWorkSpecDao = workDatabase.workSpecDao();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(
            final Context context,
            final UUID id,
            final ForegroundInfo foregroundInfo) {
        final SettableFuture<Void> future = SettableFuture.create();
        mTaskExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancelled future skips all the work; the set(null) below then has no
                    // effect because the future is already done.
                    if (!future.isCancelled()) {
                        String workSpecId = id.toString();
                        WorkInfo.State state = mWorkSpecDao.getState(workSpecId);
                        // A missing row or a finished state means the worker has already returned
                        // its Result, so the request is rejected instead of promoting finished
                        // work.
                        if (state == null || state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete"
                                    + " before a ListenableWorker signals completion of work"
                                    + " by returning an instance of Result.");
                        }
                        // The processor is updated before the intent is sent, and both are keyed
                        // by the same work spec id string.
                        mProcessor.startForeground(workSpecId, foregroundInfo);

                        Intent intent = SystemForegroundDispatcher.createStartForegroundIntent(context, workSpecId,
                                foregroundInfo);
                        context.startService(intent);
                    }
                    future.set(null);
                } catch (Throwable throwable) {
                    // Any failure, including the state check above, completes the future
                    // exceptionally instead of escaping on the executor thread.
                    future.setException(throwable);
                }
            }
        });
        return future;
    }

}
