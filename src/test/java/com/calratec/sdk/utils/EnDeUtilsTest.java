package com.calratec.sdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class EnDeUtilsTest {

    @Test
    public void encodesToBase64AndBack() {
        String encoded = EnDeUtils.RRCE("level=12&coins=300");
        assertNotEquals("level=12&coins=300", encoded);
        assertEquals(encoded, encoded.replaceAll("[^A-Za-z0-9+/=]", ""));
        assertEquals("level=12&coins=300", EnDeUtils.RRCD(encoded));
    }

    @Test
    public void emptyOrNullGivesEmpty() {
        assertEquals("", EnDeUtils.RRCE(""));
        assertEquals("", EnDeUtils.RRCD(null));
    }
}
