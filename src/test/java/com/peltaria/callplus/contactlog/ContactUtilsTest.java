/*
 * Checks number formatting and geocoding with the locale fixed to US English and the network
 * country set to "us". A national number is formatted in US style. Numbers written with a "+" or
 * "00" international prefix keep their country code. The geocoder gives a city for the US number
 * and only the country for the UK one.
 */
package com.peltaria.callplus.contactlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ContactUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The expected national format below depends on the network country being the US.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
    }

    @Test
    public void formatsNationalAndForeignNumbersForTheNetworkCountry() {
        assertEquals("(650) 253-0000", ContactUtils.formatPhoneNumber(app, "6502530000"));
        assertEquals("+44 20 7946 0958", ContactUtils.formatPhoneNumber(app, "+442079460958"));
        // A leading "00" is treated like "+", so both forms give the same formatted number.
        assertEquals("+44 20 7946 0958", ContactUtils.formatPhoneNumber(app, "00442079460958"));
    }

    @Test
    public void givesTheGeocodedPlaceOfANumber() {
        assertEquals("Mountain View, CA", ContactUtils.getGeocodedLocation(app, "+16502530000"));
        assertEquals("United Kingdom", ContactUtils.getGeocodedLocation(app, "+442079460958"));
    }
}
