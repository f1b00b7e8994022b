package com.nbbcore.contactlog;

/**
 * The base of the classes that read one kind of value (T) from a content provider. It declares no
 * members: its callers use it only as a generic bound.
 */
public abstract class BaseContentResolver<T> {
}
