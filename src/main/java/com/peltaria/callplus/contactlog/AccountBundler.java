/*
 * Builds a header/list bundle of phone accounts grouped by account type, and can first drop any
 * account whose normalized number an earlier account already has. Deduplication uses a predicate
 * from distinctBy, which goes through DistinctKeyPredicate back to the static test and addIfNew
 * helpers around one shared key set. Type headers are counted in first-appearance order, and the
 * accounts are stably sorted into that same order so each count lines up with its run of items.
 */
package com.peltaria.callplus.contactlog;

import android.content.Context;

import com.nbbcore.contactlog.contacts.PhoneAccount;
import com.nbbcore.data.HeaderListBundle;
import com.nbbcore.util23.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import androidx.arch.core.util.Function;

public class AccountBundler {

    private final PhoneAccount[] accounts;

    public AccountBundler(PhoneAccount[] accounts) {
        this.accounts = accounts;
    }

    public HeaderListBundle<PhoneAccount> buildAccountBundle(Context context,
                                                             boolean distinctNumbers) {
        PhoneAccount[] keptAccounts = accounts;
        if (distinctNumbers) {
            List<PhoneAccount> distinctAccounts;
            distinctAccounts = new ArrayList<>();
            // A new predicate is made on every call, so its seen-number set starts empty and
            // earlier bundles have no effect; the first account with each number is kept.
            Predicate<PhoneAccount> firstOfNumber =
                    AccountBundler.<PhoneAccount>distinctBy(PhoneAccount::getNormalizedNumber);
            for (PhoneAccount account : accounts) {
                if (firstOfNumber.test(account)) {
                    distinctAccounts.add(account);
                }
            }
            keptAccounts = distinctAccounts.toArray(new PhoneAccount[0]);
        }

        // Counted over the kept accounts, in the order each type first appears; the items are then
        // grouped in that order (stable sort), so each header's count covers its own items.
        LinkedHashMap<String, Integer> headers = new LinkedHashMap<>();
        for (PhoneAccount account : keptAccounts) {
            Integer v = headers.get(account.getType());
            if (v != null) {
                headers.put(account.getType(), v + 1);
            } else {
                headers.put(account.getType(), 1);
            }
        }

        List<String> types = new ArrayList<>(headers.keySet());
        PhoneAccount[] grouped = keptAccounts.clone();
        // Example: types [A, B, A] give header order [A, B]; indexOf maps the accounts to 0, 1, 0,
        // and the stable sort yields [A, A, B] under counts 2 and 1.
        Arrays.sort(grouped, (a, b) -> types.indexOf(a.getType()) - types.indexOf(b.getType()));

        return new HeaderListBundle<>(
                grouped,
                headers.keySet().toArray(new String[0]),
                headers.values().toArray(new Integer[0])
        );
    }

    /** Create a predicate that only allows elements
     * for which `keyFunction` returns a value that hasn't been
     * returned by any other element
     */
    public static <T> Predicate<T> distinctBy(Function<? super T, ?> keyFunction) {
        // Keys go into a set backed by a ConcurrentHashMap, which rejects null, so keyFunction
        // must not return null.
        Set<Object> seen = Collections.newSetFromMap(new ConcurrentHashMap<>());
        return new DistinctKeyPredicate(seen, keyFunction);
    }

    public static boolean test(Set set, Function keyFunction, Object obj) {
        return addIfNew(set, keyFunction, obj);
    }

    /**
     * Set.add returns true only when the key was absent, which is what lets an element pass.
     */
    private static boolean addIfNew(Set set, Function keyFunction, Object obj) {
        return set.add(keyFunction.apply(obj));
    }
}
