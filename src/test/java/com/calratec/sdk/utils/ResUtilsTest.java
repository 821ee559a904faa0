/*
 * Checks that the resource lookup returns the generated id for an existing name, and returns 0
 * when either the name or the package is unknown.
 */
package com.calratec.sdk.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ResUtilsTest {

    @Test
    public void findsAnIdByNameAndZeroOtherwise() {
        assertEquals(com.syvovo.puzzledom.R.mipmap.ic_launcher,
                ResUtils.getResourseIdByName("com.syvovo.puzzledom", "mipmap", "ic_launcher"));
        assertEquals(0, ResUtils.getResourseIdByName("com.syvovo.puzzledom", "mipmap", "missing"));
        assertEquals(0, ResUtils.getResourseIdByName("com.missing", "mipmap", "ic_launcher"));
    }
}
