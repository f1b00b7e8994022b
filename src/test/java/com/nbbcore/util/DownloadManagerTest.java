/*
 * Tests the download manager against a local ContentServer that serves files from a temporary
 * folder. The first test runs the asynchronous multi-file download and blocks on a latch until the
 * completion or failure callback fires. The second calls the blocking worker-thread download
 * directly, once for a file that does not exist and once while the server is stopped partway
 * through the body. After both failures the local folder must still be empty.
 */
package com.nbbcore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nbbcore.streamdownload.InputParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * TemporaryFolder gives each test fresh served and local directories and removes them
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ContentServer server;
    private File served;
    private File local;

    @Before
    public void setUp() throws Exception {
        served = tmp.newFolder("served");
        local = tmp.newFolder("local");
        // Port 0 lets the server take any free port; the tests read it back through getBaseUrl.
        server = ContentServer.start(served, 0);
    }

    @After
    public void tearDown() {
        // The failure test has already stopped the server, so this second stop must not throw.
        server.stop();
    }

    @Test
    public void downloadWritesTheServedBytesAndReportsProgress() throws Exception {
        // Seeded random bytes make the byte-for-byte comparison below catch any lost, extra or
        // reordered data.
        byte[] content = randomBytes(100_000);
        assertTrue(new File(served, "r").mkdir());
        Files.write(new File(served, "r/42.mp3").toPath(), content);
        File target = new File(local, "r/42.mp3");
        // The builder takes the base URL, a path relative to it and the local target path;
        // "r/42.mp3" is the file in the "r" folder created just above.
        InputParameter param = new InputParameter.Builder(server.getBaseUrl(), "r/42.mp3", target.getPath()).build();

        // The listener runs on another thread, so these holders carry its results back to the test
        // thread.
        AtomicReference<List<File>> files = new AtomicReference<>();
        AtomicReference<Float> lastRate = new AtomicReference<>(0f);
        // Both completion and failure count down, so a failed download ends the wait early and
        // shows as a null file list rather than a timeout.
        CountDownLatch done = new CountDownLatch(1);
        DownloadManager.getInstance().downloadMultipleFiles(new MultipleDownloadListener() {
            @Override
            public void onCompleteFileList(List<File> list) {
                files.set(list);
                done.countDown();
            }

            @Override
            public void onCompleteBytesList(List<byte[]> list) {
            }

            @Override
            public void onFailed(String errorMessage) {
                done.countDown();
            }

            @Override
            public void onProgress(int index, float percentage, long downloaded, long total) {
                // Every progress report must give the full 100,000-byte length as total.
                assertEquals(content.length, total);
                lastRate.set(percentage);
            }
        }, param);

        // await returns false after twenty seconds without a callback, which fails the test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull("download failed", files.get());
        assertEquals(target, files.get().get(0));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // The last reported percentage must be exactly 1, so progress is a fraction from 0 to 1,
        // not a value out of 100.
        assertEquals(1f, lastRate.get(), 0f);
    }

    @Test
    public void failedDownloadReportsAndLeavesNoFile() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        // Both downloads share this listener; its first progress report stops the server, which
        // cuts off the second download's body.
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(float rate, long downloadSize, long contentLength) {
                server.stop(); // the server goes away in the middle of the body
            }

            @Override
            public void onFailed(String reason) {
                failure.set(reason);
            }

            @Override
            public void onCompleteFile(File file) {
            }

            @Override
            public void onCompleteBytes(byte[] bytes) {
            }
        };

        File missing = new File(local, "index.json");
        // A failed download returns null and passes the reason to onFailed; here the reason must
        // contain the 404 status.
        assertNull(DownloadManager.downloadFileByWorkerThread(
                new InputParameter.Builder(server.getBaseUrl(), "index.json", missing.getPath()).build(), listener));
        assertTrue(failure.get().contains("404"));
        // A request that fails must not leave even an empty file behind.
        assertEquals(0, local.list().length);

        // larger than the loopback socket buffers, so the body cannot have been sent when it stops
        Files.write(new File(served, "big.mp4").toPath(), randomBytes(32 << 20));
        // Cleared so that the next check sees only the second download's failure.
        failure.set(null);
        File video = new File(local, "big.mp4");
        assertNull(DownloadManager.downloadFileByWorkerThread(
                new InputParameter.Builder(server.getBaseUrl(), "big.mp4", video.getPath()).build(), listener));
        assertNotNull(failure.get());
        // The partly written target must be deleted once the transfer breaks.
        assertFalse(video.exists());
        assertEquals(0, local.list().length);
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the bytes the same on every run.
        new Random(size).nextBytes(bytes);
        return bytes;
    }
}
