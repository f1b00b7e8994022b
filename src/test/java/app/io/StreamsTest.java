/*
 * Plain JUnit checks of three stream wrappers. ContentLengthInputStream, given a declared length,
 * fails once its source ends short of it. MarkLimitInputStream reports end of stream after reading
 * up to the mark limit, until reset. PooledInputStream keeps the IOException it last hit, and
 * after release is handed out again by obtain with that exception cleared.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class StreamsTest {

    @Test
    public void shortStreamIsCaughtByTheLengthCheck() throws IOException {
        // Three bytes against a declared five: the first read returns the 3 bytes, and the next
        // read reaches the end and throws with both counts in its message.
        InputStream in = ContentLengthInputStream.obtain(new ByteArrayInputStream(new byte[3]), 5);
        assertEquals(3, in.read(new byte[10]));
        try {
            in.read(new byte[10]);
            fail("a stream shorter than its declared length must fail");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("expected: 5, but read: 3"));
        }
        // When the declared length matches, the end of the source is an ordinary -1.
        InputStream whole = ContentLengthInputStream.obtain(new ByteArrayInputStream(new byte[3]), 3);
        assertEquals(3, whole.read(new byte[10]));
        assertEquals(-1, whole.read());
    }

    @Test
    public void readingStopsAtTheMarkLimitUntilReset() throws IOException {
        MarkLimitInputStream in = new MarkLimitInputStream(new ByteArrayInputStream(new byte[20]));
        // With a mark limit of 4, a read of 10 stops at 4, and afterwards reads give -1 and skips
        // give 0. After reset, a read of 10 from the 20 bytes returns the full 10.
        in.mark(4);
        assertEquals(4, in.read(new byte[10]));
        assertEquals(-1, in.read());
        assertEquals(0, in.skip(5));
        in.reset();
        assertEquals(10, in.read(new byte[10]));
    }

    @Test
    public void pooledStreamKeepsItsExceptionAndIsHandedBack() throws IOException {
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("boom");
            }
        };
        // The wrapped read fails, and the very exception thrown is the one the stream keeps.
        PooledInputStream stream = PooledInputStream.obtain(failing);
        try {
            stream.read();
            fail();
        } catch (IOException e) {
            assertSame(e, stream.getException());
        }
        // Released streams go back to the pool: the next obtain returns the same object, reset
        // onto the new source with no stored exception.
        stream.release();
        PooledInputStream again = PooledInputStream.obtain(new ByteArrayInputStream(new byte[] {7}));
        assertSame(stream, again);
        assertNull(again.getException());
        assertEquals(7, again.read());
        again.release();
    }
}
