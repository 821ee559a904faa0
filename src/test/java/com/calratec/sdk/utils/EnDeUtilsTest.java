/*
 * Checks EnDeUtils' encode and decode pair: a known string maps to a fixed Base64 text and back,
 * and empty or null input gives an empty string.
 */
package com.calratec.sdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EnDeUtilsTest {

    @Test
    public void encodesToBase64AndBack() {
        String encoded = EnDeUtils.RRCE("level=12&coins=300");
        // RC4 with the key that EnDeUtils builds, then Base64, worked out apart from EnDeUtils.
        assertEquals("QqkQ7187o/rq54RrqNvaKMDA", encoded);
        assertEquals("level=12&coins=300", EnDeUtils.RRCD(encoded));
    }

    @Test
    public void emptyOrNullGivesEmpty() {
        assertEquals("", EnDeUtils.RRCE(""));
        // The decoder accepts null and returns "" rather than throwing.
        assertEquals("", EnDeUtils.RRCD(null));
    }
}
