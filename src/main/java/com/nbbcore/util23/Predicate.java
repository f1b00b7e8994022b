package com.nbbcore.util23;

/**
 * java.util.function.Predicate for code that keeps to the API 23 library.
 */
public interface Predicate<T> {

    boolean test(T t);
}
