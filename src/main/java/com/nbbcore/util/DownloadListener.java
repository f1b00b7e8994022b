package com.nbbcore.util;

import java.io.File;

/**
 * Events of one download. rate is the fraction done (0..1), downloadSize the bytes so far and
 * contentLength the whole size (-1 when the server does not say).
 */
public interface DownloadListener {

    void onProgress(float rate, long downloadSize, long contentLength);

    void onFailed(String reason);

    void onCompleteFile(File file);

    void onCompleteBytes(byte[] bytes);
}
