package com.nbbcore.util;

import com.nbbcore.log.NbbLog;
import com.nbbcore.streamdownload.InputParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP. The bytes go to a ".download" file beside the target, which is
 * renamed to the target once every byte has come, so the target exists only when complete; on a
 * failure the partial file is removed. Callbacks come on the downloading thread.
 */
public final class DownloadManager {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String PART_SUFFIX = ".download";

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads the files one after another on a worker thread. The first failure stops the rest
     * and is reported; otherwise the files come back in request order.
     */
    public void downloadMultipleFiles(MultipleDownloadListener listener, InputParameter... params) {
        executor.execute(() -> {
            List<File> files = new ArrayList<>();
            for (int i = 0; i < params.length; i++) {
                final int index = i;
                File file;
                try {
                    file = download(params[i], (rate, done, total) -> listener.onProgress(index, rate, done, total));
                } catch (IOException e) {
                    listener.onFailed(reason(e));
                    return;
                }
                files.add(file);
            }
            listener.onCompleteFileList(files);
        });
    }

    /**
     * Blocking: downloads on the calling thread, which must not be the main thread. Returns the
     * file, or null on failure; the listener may be null.
     */
    public static File downloadFileByWorkerThread(InputParameter param, DownloadListener listener) {
        File file;
        try {
            file = download(param, listener == null ? null : listener::onProgress);
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(reason(e));
            }
            return null;
        }
        if (listener != null) {
            listener.onCompleteFile(file);
        }
        return file;
    }

    private interface Progress {
        void onProgress(float rate, long done, long total);
    }

    private static File download(InputParameter param, Progress progress) throws IOException {
        URL url = param.baseUrl == null ? new URL(param.url) : new URL(new URL(param.baseUrl), param.url);
        File target = new File(param.filePath);
        File part = new File(param.filePath + PART_SUFFIX);
        NbbLog.i("DownloadManager", "GET " + url + " -> " + target);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make " + folder);
            }
            long done = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(total > 0 ? (float) done / total : 0f, done, total);
                    }
                }
            }
            if (total >= 0 && done != total) {
                throw new IOException("Incomplete: " + done + " of " + total + " bytes from " + url);
            }
            if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
                throw new IOException("Cannot move " + part + " to " + target);
            }
            return target;
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private static String reason(IOException e) {
        NbbLog.e("Download failed: " + e);
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
