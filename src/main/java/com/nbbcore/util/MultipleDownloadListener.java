package com.nbbcore.util;

import java.io.File;
import java.util.List;

/**
 * Events of a download of several files in turn. index is the position of the file in the
 * request; rate is its fraction done (0..1).
 */
public interface MultipleDownloadListener {

    void onCompleteFileList(List<File> files);

    void onCompleteBytesList(List<byte[]> bytesList);

    void onFailed(String errorMessage);

    void onProgress(int index, float rate, long downloaded, long total);
}
