/*
 * Holds at most one non-null value: of rejects null with an exception, ofNullable turns null into
 * the shared empty instance, and get, isPresent and ifPresent each decide by testing the value
 * against null.
 */
package com.nbbcore.util23;

import java.util.NoSuchElementException;

/**
 * java.util.Optional for code that keeps to the API 23 library: a value that may be absent.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // The unchecked cast holds because the shared instance carries no value, so one object
        // serves every type T.
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }
}
