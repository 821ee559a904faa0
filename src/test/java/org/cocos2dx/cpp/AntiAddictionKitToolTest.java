/*
 * Robolectric tests for the device id that AppActivity logs in with. The id must be derived from
 * ANDROID_ID once and then kept, and a missing ANDROID_ID must give an empty id and a failed
 * login.
 */
package org.cocos2dx.cpp;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionKitToolTest {

    @Test
    public void mainActivityLogsTheDeviceInWithAStableId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Robolectric.buildActivity(AppActivity.class).setup();

        // The expected id is the name-based UUID of the ANDROID_ID string's bytes, so the same
        // ANDROID_ID always yields the same id.
        String id = UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString();
        assertEquals("login success: " + id, ShadowToast.getTextOfLatestToast());
        // The stored id wins over a changed ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0000000000000001");
        // The ANDROID_ID was changed after login, yet getDeviceId still returns the first id,
        // which shows it is read from storage rather than recomputed.
        assertEquals(id, AntiAddictionKitTool.getDeviceId());
    }

    @Test
    public void withoutAndroidIdTheLoginFails() {
        Robolectric.buildActivity(AppActivity.class).setup();

        // No ANDROID_ID is set here, so the id is empty and login reports "no user id".
        assertEquals("", AntiAddictionKitTool.getDeviceId());
        assertEquals("login failed: no user id", ShadowToast.getTextOfLatestToast());
    }
}
