/*
 * Starts WorkManager with a single-thread executor and stores two work specs, one RUNNING and one
 * SUCCEEDED. WorkForegroundUpdater is then driven with a ForegroundProcessor that records the ids
 * it is asked to start. For the running id, the id is recorded and a start of
 * SystemForegroundService is seen. For the finished id, the future fails with
 * IllegalStateException and nothing more is recorded.
 */
package app.workmanager.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.ForegroundInfo;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkForegroundUpdaterTest {

    @Test
    public void runningWorkMovesToTheForegroundAndFinishedWorkFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerImpl.initialize(app, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        WorkDatabase db = workManager.getWorkDatabase();
        UUID running = UUID.randomUUID();
        UUID finished = UUID.randomUUID();
        // Room rejects queries on the main thread unless configured otherwise, so the inserts and
        // state changes run on another executor, and get() blocks until they are stored.
        Executors.newSingleThreadExecutor().submit(() -> {
            db.workSpecDao().insertWorkSpec(new WorkSpec(running.toString(), "Worker"));
            db.workSpecDao().insertWorkSpec(new WorkSpec(finished.toString(), "Worker"));
            db.workSpecDao().setState(WorkInfo.State.RUNNING, running.toString());
            db.workSpecDao().setState(WorkInfo.State.SUCCEEDED, finished.toString());
        }).get();

        List<String> started = new ArrayList<>();
        // Only startForeground is recorded; stopForeground does nothing.
        ForegroundProcessor processor = new ForegroundProcessor() {
            @Override
            public void startForeground(String workSpecId, ForegroundInfo info) {
                started.add(workSpecId);
            }

            @Override
            public void stopForeground(String workSpecId) {
            }
        };
        WorkForegroundUpdater updater =
                new WorkForegroundUpdater(db, processor, workManager.getWorkTaskExecutor());
        ForegroundInfo info = new ForegroundInfo(5, new Notification());

        // The returned future is awaited for at most 5 seconds, so a hang fails the test instead
        // of blocking it.
        updater.setForegroundAsync(app, running, info).get(5, TimeUnit.SECONDS);
        assertEquals(List.of(running.toString()), started);
        // The updater also starts the system foreground service through the context, which the
        // application shadow records.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SystemForegroundService.class.getName(), intent.getComponent().getClassName());

        try {
            // The refusal arrives as the cause of an ExecutionException thrown by get.
            updater.setForegroundAsync(app, finished, info).get(5, TimeUnit.SECONDS);
            throw new AssertionError("finished work must not move to the foreground");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        // Still one start: the finished work never reached the processor.
        assertEquals(1, started.size());
    }
}
