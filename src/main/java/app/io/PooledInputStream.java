package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public final class PooledInputStream extends InputStream {

    private static final Queue<PooledInputStream> POOL = Queues.createQueue(0);

    /**
     * Holds the last IOException from a read or skip, so a caller can check for it after the
     * exception was caught elsewhere.
     */
    private IOException mException;
    private InputStream mStream;

    PooledInputStream() {
    }

    @Override
    public int available() throws IOException {
        return mStream.available();
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped stream but does not return this instance to the pool. release() does
        // that.
        mStream.close();
    }

    /**
     * Returns last caused exception or {@code null} if no exceptions occur.
     *
     * @return I/O exception
     */
    public IOException getException() {
        return mException;
    }

    @Override
    public void mark(int readlimit) {
        mStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return mStream.read();
        } catch (IOException e) {
            // The exception is stored and then rethrown unchanged. The same pattern is used in
            // every read and skip.
            mException = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return mStream.read(buffer);
        } catch (IOException e) {
            mException = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return mStream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            mException = e;
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        mStream.reset();
    }

    /**
     * Obtains a {@code PooledInputStream} instance which wraps the given stream.
     *
     * @param wrapped stream to wrap
     * @return {@link PooledInputStream}
     */
    public static PooledInputStream obtain(InputStream wrapped) {
        PooledInputStream stream;
        // The pool is shared by all threads, so polling and offering both lock on it.
        synchronized (POOL) {
            stream = POOL.poll();
        }
        if (stream == null) {
            stream = new PooledInputStream();
        }
        // A reused instance starts with the exception field cleared by release(), so getException
        // reflects only the new stream.
        stream.setStream(wrapped);
        return stream;
    }

    /**
     * Recycles this instance of {@link PooledInputStream} and releases the previous stream.
     */
    public void release() {
        // Clear the field to release
        mException = null;
        // After release the wrapped stream is null, so any further use of this instance fails
        // until obtain hands it out again. Callers must not keep a reference past release.
        mStream = null;
        // Add this instance to the pool
        synchronized (POOL) {
            // The wrapped stream is not closed here. Closing it stays the caller's job.
            POOL.offer(this);
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return mStream.skip(byteCount);
        } catch (IOException e) {
            mException = e;
            throw e;
        }
    }

    void setStream(InputStream stream) {
        mStream = stream;
    }
}
