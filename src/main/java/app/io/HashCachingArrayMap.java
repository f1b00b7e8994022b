/*
 * An ArrayMap that caches its hashCode. Every overridden mutator resets the cache to 0 before
 * changing the map, so the next hashCode call computes it again.
 */
package app.io;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class HashCachingArrayMap<K, V> extends ArrayMap<K, V> {

    // Cached hash code; 0 means it has to be computed again.
    private int mHashCode;

    @Override
    public void clear() {
        mHashCode = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A map whose true hash is 0 is recomputed on every call, because 0 also marks the cache
        // as empty.
        if (mHashCode == 0) {
            mHashCode = super.hashCode();
        }
        return mHashCode;
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        mHashCode = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        mHashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        mHashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        mHashCode = 0;
        return super.put(key, value);
    }
}
