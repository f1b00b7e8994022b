/*
 * Wraps an input stream and counts the bytes read through it, so that reaching end of stream
 * before contentLength bytes have arrived raises an IOException; obtain is the only way to create
 * one. Both read paths pass their result to onBytesRead. available reports the larger of the bytes
 * still expected and what the wrapped stream offers.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ContentLengthInputStream extends FilterInputStream {

    private final long mExpectedLength;

    private int mBytesRead;

    private ContentLengthInputStream(InputStream in, long contentLength) {
        super(in);
        mExpectedLength = contentLength;
    }

    @Override
    public int available() throws IOException {
        // With 100 expected and 60 read, this reports at least 40 even if the wrapped stream has
        // nothing buffered.
        return (int) Math.max(mExpectedLength - mBytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int read = super.read();
        // Turns the single byte into a count of 1, or passes -1 on end of stream.
        onBytesRead(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0 /* byteOffset */, buffer.length /* byteCount */);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return onBytesRead(super.read(buffer, byteOffset, byteCount));
    }

    private int onBytesRead(int read) throws IOException {
        if (read >= 0) {
            mBytesRead += read;
        } else if (mExpectedLength - mBytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + mExpectedLength
                    + ", but read: " + mBytesRead);
        }
        return read;
    }

    public static InputStream obtain(InputStream in, long contentLength) {
        return new ContentLengthInputStream(in, contentLength);
    }
}
