package com.nbbcore.util23;

/**
 * java.util.function.Consumer for code that keeps to the API 23 library: an operation on one value.
 */
public interface Consumer<T> {

    void accept(T t);

    /** Runs this, then after, on the same value. */
    default Consumer<T> andThen(Consumer<? super T> after) {
        return (T t) -> {
            accept(t);
            after.accept(t);
        };
    }
}
