package com.peltaria.callplus.contactlog;

import com.nbbcore.util23.Predicate;

import java.util.Set;

import m.a_2;

/** Accepts an element only the first time its key is seen */
public final class DistinctKeyPredicate implements Predicate {

    public final Set seen;
    public final a_2 keyFunction;

    /**
     * The set holds state across calls; reuse one instance to keep elements distinct.
     */
    public DistinctKeyPredicate(Set set, a_2 a_2Var) {
        this.seen = set;
        this.keyFunction = a_2Var;
    }

    @Override
    public final boolean test(Object obj) {
        // True only the first time a key is seen.
        return AccountBundler.test(this.seen, this.keyFunction, obj);
    }
}
