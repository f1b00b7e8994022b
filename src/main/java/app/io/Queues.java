package app.io;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Factory for the pools of the stream wrappers in this package.
 */
final class Queues {

    private Queues() {
    }

    /**
     * An unbounded FIFO queue; {@code size} is only its initial capacity.
     */
    static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}
