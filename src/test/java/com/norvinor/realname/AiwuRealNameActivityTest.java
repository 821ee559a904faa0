/*
 * Robolectric test that builds AiwuRealNameActivity, counts the entries logged under the RealName
 * tag across a pause and resume, and checks which activity a click on its real_name_test view
 * starts.
 */
package com.norvinor.realname;

import android.content.Intent;

import com.calratec.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AiwuRealNameActivityTest {

    @Test
    public void opensRunsTheCheckOnEachResumeAndItsButtonOpensItAgain() {
        ActivityController<AiwuRealNameActivity> controller = Robolectric.buildActivity(AiwuRealNameActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("RealName").size());
        // A pause followed by a resume must add exactly one RealName entry, taking the count from
        // the 1 that setup left to 2.
        controller.pause().resume();
        assertEquals(2, ShadowLog.getLogsForTag("RealName").size());

        AiwuRealNameActivity activity = controller.get();
        activity.findViewById(R.id.real_name_test).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The button starts the same activity class again, so the started intent's component names
        // AiwuRealNameActivity.
        assertEquals(AiwuRealNameActivity.class.getName(), next.getComponent().getClassName());
    }
}
