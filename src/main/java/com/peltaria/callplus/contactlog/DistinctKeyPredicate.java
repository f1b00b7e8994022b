/*
 * Predicate holding a key set and a key function; each test is delegated to AccountBundler's
 * static test.
 */
package com.peltaria.callplus.contactlog;

import com.nbbcore.util23.Predicate;

import java.util.Set;

import androidx.arch.core.util.Function;

/** Accepts an element only the first time its key is seen */
public final class DistinctKeyPredicate implements Predicate {

    /**
     * The set is kept across calls, so each key passes only once per predicate instance.
     */
    public final Set seen;
    public final Function keyFunction;

    public DistinctKeyPredicate(Set set, Function keyFunction) {
        this.seen = set;
        this.keyFunction = keyFunction;
    }

    @Override
    public final boolean test(Object obj) {
        return AccountBundler.test(this.seen, this.keyFunction, obj);
    }
}
