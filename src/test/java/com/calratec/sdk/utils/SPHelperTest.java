/*
 * Checks SPHelper, a singleton store keyed by store name and typed key. Values persist across a
 * new instance, init must come before reads and writes take effect, and SharedPreferences data of
 * the same name is moved in once. Each test starts from a cleared singleton. fresh reopens the
 * store by clearing it again, so the next init reads what was saved.
 */
package com.calratec.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {
    private static final String STORE = "mjsdk_settings";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newInstance() throws Exception {
        // Clears the static singleton so that getInstance builds a new, uninitialized instance.
        Field instance = SPHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static SPHelper fresh() throws Exception {
        new SPHelperTest().newInstance();
        return SPHelper.getInstance();
    }

    @Test
    public void typedValuesAreKeptApartAndSurviveAReopen() throws Exception {
        SPHelper sp = SPHelper.getInstance();
        sp.init(context);
        assertTrue(sp.isInitFinished());
        sp.putInt(STORE, "score", 3);
        // An int and a string under the same key coexist; later reads find 8 as the int and
        // "three" as the string.
        sp.putString(STORE, "score", "three");
        sp.putLong(STORE, "time", 5L);
        sp.putFloat(STORE, "ratio", 0.5f);
        sp.putBoolean(STORE, "sound", true);
        // Each add returns the new total: 3+5 = 8, 5+2 = 7 and 0.5+1 = 1.5.
        assertEquals(8, (int) sp.addInt(STORE, "score", 5));
        assertEquals(7L, (long) sp.addLong(STORE, "time", 2L));
        assertEquals(1.5f, sp.addFloat(STORE, "ratio", 1f), 0f);

        SPHelper reopened = fresh();
        reopened.init(context);
        assertEquals(8, (int) reopened.getInt(STORE, "score", 0));
        assertEquals("three", reopened.getString(STORE, "score", ""));
        assertTrue(reopened.getBoolean(STORE, "sound", false));
        Map<String, ?> all = reopened.getAll(STORE);
        // getAll keys by name, so the int and string "score" count once; score, time, ratio and
        // sound give 4. Long values come back as Long.
        assertEquals(4, all.size());
        assertEquals(7L, all.get("time"));

        reopened.remove(STORE, "score");
        // remove drops the key under every type, so both reads fall back to their defaults.
        assertEquals(0, (int) reopened.getInt(STORE, "score", 0));
        assertEquals("", reopened.getString(STORE, "score", ""));
        reopened.clear(STORE);
        assertTrue(reopened.getAll(STORE).isEmpty());
    }

    @Test
    public void unknownStoreAnswersRemovesAndClearsOnFirstUse() throws Exception {
        SPHelper sp = SPHelper.getInstance();
        sp.init(context);
        sp.putString("other", "k", "v");
        sp.putInt("more", "n", 1);
        sp.putInt("last", "n", 2);
        SPHelper reopened = fresh();
        reopened.init(context);
        // Stores "other", "more" and "last" are first touched after the reopen, yet reading,
        // removing and clearing them all work.
        assertEquals("v", reopened.getString("other", "k", "d"));
        reopened.remove("more", "n");
        reopened.clear("last");
        assertEquals(0, (int) reopened.getInt("more", "n", 0));
        assertTrue(reopened.getAll("last").isEmpty());
    }

    @Test
    public void beforeInitGettersGiveDefaultsAndSettersDoNothing() {
        SPHelper sp = SPHelper.getInstance();
        // Before init the write is dropped. getInt returns its default, addInt returns 0+4 without
        // storing anything, and getAll is empty.
        sp.putInt(STORE, "score", 3);
        assertFalse(sp.isInitFinished());
        assertEquals(9, (int) sp.getInt(STORE, "score", 9));
        assertEquals(4, (int) sp.addInt(STORE, "score", 4));
        assertTrue(sp.getAll(STORE).isEmpty());
    }

    @Test
    public void sharedPreferencesMigrateOnlyOnce() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        prefs.edit().putInt("level", 4).putString("name", "ann").putBoolean("music", true).commit();
        SPHelper sp = SPHelper.getInstance();
        sp.init(context);
        assertEquals(4, (int) sp.getInt(STORE, "level", 0));
        assertEquals("ann", sp.getString(STORE, "name", ""));
        assertTrue(sp.getBoolean(STORE, "music", false));
        // init copies level, name and music from the SharedPreferences file of the same name and
        // empties that file.
        assertTrue(prefs.getAll().isEmpty());

        prefs.edit().putInt("level", 9).commit();
        SPHelper again = fresh();
        again.init(context);
        // A value written to the old file after migration is not copied again, so the store keeps
        // 4 while the file holds 9.
        assertEquals(4, (int) again.getInt(STORE, "level", 0));
        assertEquals(9, prefs.getInt("level", 0));
    }
}
