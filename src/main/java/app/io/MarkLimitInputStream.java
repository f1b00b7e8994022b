/*
 * mark stores the read limit in mMarkLimit. Each read and skip asks getAllowedCount how much may
 * pass, then subtracts the bytes actually consumed through updateMarkLimit.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream so that, after {@link #mark(int)}, no more bytes than the mark limit are
 * read or skipped. {@link #reset()} lifts the limit again.
 */
public class MarkLimitInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no mark is active; otherwise the value is the number of bytes still
     * allowed before the stream reports its end.
     */
    private int mMarkLimit = Integer.MIN_VALUE;

    /**
     * @param in the base input stream
     */
    public MarkLimitInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int available() throws IOException {
        return mMarkLimit == Integer.MIN_VALUE
                ? super.available()
                : Math.min(mMarkLimit, super.available());
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        mMarkLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (getAllowedCount(1) == -1L) {
            return -1;
        }
        int b = super.read();
        updateMarkLimit(1L);
        return b;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        mMarkLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long allowed = getAllowedCount(byteCount);
        if (allowed == -1L) {
            // An exhausted limit is reported as zero bytes skipped rather than -1.
            return 0L;
        }
        long skipped = super.skip(allowed);
        updateMarkLimit(skipped);
        return skipped;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int allowed = (int) getAllowedCount(length);
        if (allowed == -1) {
            return -1;
        }
        int read = super.read(buffer, offset, allowed);
        updateMarkLimit(read);
        return read;
    }

    /**
     * Returns -1 once the limit is used up, and otherwise the request capped to the limit. After
     * mark(10) and a 4-byte read the limit is 6, so read(buf, 0, 8) asks for 6 and the next call
     * gets -1.
     */
    private long getAllowedCount(final long length) {
        if (mMarkLimit == 0) {
            return -1L;
        }
        return (mMarkLimit != Integer.MIN_VALUE && length > mMarkLimit)
                ? (long) mMarkLimit
                : length;
    }

    private void updateMarkLimit(long read) {
        if (mMarkLimit != Integer.MIN_VALUE && read != -1L) {
            mMarkLimit = (int) (mMarkLimit - read);
        }
    }
}
