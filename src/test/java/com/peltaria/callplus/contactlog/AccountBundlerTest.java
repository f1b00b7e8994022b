/*
 * Checks that AccountBundler keeps only one account for each normalized number. The kept accounts
 * are grouped under type headers, ordered by first appearance, with a count for each header. Items
 * are laid out header by header.
 */
package com.peltaria.callplus.contactlog;

import static org.junit.Assert.assertArrayEquals;

import com.nbbcore.contactlog.contacts.PhoneAccount;
import com.nbbcore.data.HeaderListBundle;

import org.junit.Test;

import java.util.Arrays;

public class AccountBundlerTest {

    /** A number saved twice is kept once; the kept accounts are grouped under their type headers. */
    @Test
    public void dropsRepeatedNumbersAndGroupsByType() {
        // The first and third entries look different but share "+16502530000", so the third is
        // dropped and the first display form is kept.
        PhoneAccount[] accounts = {
                new PhoneAccount("650 253 0000", "+16502530000", "Mobile"),
                new PhoneAccount("555 1234", "+15551234", "Home"),
                new PhoneAccount("(650) 253-0000", "+16502530000", "Mobile"),
                new PhoneAccount("555 7777", "+15557777", "Mobile"),
        };

        HeaderListBundle<PhoneAccount> bundle =
                new AccountBundler(accounts).buildAccountBundle(null, true);

        // Mobile leads because its first account comes before Home's; the later Mobile "555 7777"
        // is listed ahead of Home's item.
        assertArrayEquals(new String[]{"Mobile", "Home"}, bundle.getHeaders());
        assertArrayEquals(new Integer[]{2, 1}, bundle.getHeadersCounts());
        assertArrayEquals(new String[]{"650 253 0000", "555 7777", "555 1234"},
                Arrays.stream(bundle.getItems()).map(PhoneAccount::getNumber).toArray());
    }
}
