/*
 * Robolectric tests for the four notification services. The default time zone is shifted so that
 * each service's clock check, made after its 60-second sleep, lands in a chosen minute. Shared
 * preferences set each service's text, time or day. The tests then poll the shadow
 * NotificationManager for the expected ids and count the notifications that were posted. tearDown
 * destroys the services, stops their threads and restores the zone, so that one test's timing
 * cannot leak into the next.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each service checks the clock after a 60-second sleep; the zone puts that check in the target minute. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {
    /**
     * Captured when the instance is constructed, before any test changes the zone, and put back in
     * tearDown.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every started service is kept here so that tearDown can destroy it.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        // A destroyed service's thread still wakes once more and checks the clock. Wake it now, so
        // that it ends without a check that could fall in the next test's time.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches only the threads whose class is in the org.cocos2dx.cpp package, which are
            // the services' own threads.
            if (thread.getClass().getName().startsWith("org.cocos2dx.cpp.")) {
                thread.interrupt();
                // Waits up to 5 s for each interrupted thread to end.
                thread.join(5000);
            }
        }
        TimeZone.setDefault(savedZone);
    }

    /** Sets the default zone so that the local time now is hour:minute-1:02. */
    private static void zoneWithNowAt(int hour, int minute) {
        long day = 24L * 3600 * 1000;
        long now = Calendar.getInstance().getTimeInMillis();
        // Target is ((hour·60 + minute − 1)·60 + 2) s after midnight; now's millis modulo a day is
        // the UTC time of day, so offset = target − now (mod day). Example: hour 10, minute 31
        // gives 10:30:02 = 37,802,000 ms; at 08:00:00 UTC (28,800,000) offset = 9,002,000 ms and
        // local time is 10:30:02.
        long offset = Math.floorMod(((hour * 60L + minute - 1) * 60 + 2) * 1000 - now, day);
        // Keeps the offset within ±12 h; for example, +20 h becomes −4 h. This also keeps the int
        // cast within range, since 12 h is 43,200,000 ms.
        if (offset > day / 2) {
            offset -= day;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private void start(Class<? extends Service> serviceClass) {
        services.add(Robolectric.buildService(serviceClass).create().startCommand(0, 1));
    }

    /**
     * Polls once a second, up to 80 times (about 80 s), which covers the services' 60-second
     * sleep. Returns null if the id never appears.
     */
    private static Notification await(ShadowNotificationManager manager, int id) throws InterruptedException {
        for (int i = 0; i < 80 && manager.getNotification(id) == null; i++) {
            Thread.sleep(1000);
        }
        return manager.getNotification(id);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The day of the year at the services' first check. */
    private static int dayOfCheck() {
        // Now is minute−1:02, so 61 s later is minute:03, just after the first check. The day is
        // taken at that moment because the check may fall on the next day.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.SECOND, 61);
        return due.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void dailyAndGiftNotificationsPostAtTheirTimes() throws Exception {
        // Local time becomes 10:30:02, so the first check falls at 10:31, the gift time set below.
        zoneWithNowAt(10, 31);
        int today = dayOfCheck();
        context.getSharedPreferences("everyDayNf", Context.MODE_PRIVATE).edit().putString("nfStr", "Daily gift").commit();
        context.getSharedPreferences("gifttime", Context.MODE_PRIVATE).edit()
                .putInt("hour", 10).putInt("min", 31).putString("nfStr", "Gift ready").commit();
        // The three- and seven-day services are due today, but at their own time of day, so
        // posting nothing here shows that they also check the time.
        context.getSharedPreferences("threeDayService", Context.MODE_PRIVATE).edit().putInt("3day", today).commit();
        context.getSharedPreferences("SevenDayService", Context.MODE_PRIVATE).edit().putInt("7day", today).commit();
        // Their time is 16:05, so they must post nothing. Started first, they check the clock first.
        start(ThreeDayService.class);
        start(SevenDayService.class);
        start(ServerPushService.class);
        start(GiftPushService.class);

        ShadowNotificationManager manager = notifications();
        // Notification ids 1000 and 2000 are expected from the daily and gift services.
        Notification daily = await(manager, 1000);
        Notification gift = await(manager, 2000);
        assertNotNull(daily);
        assertNotNull(gift);
        assertEquals("Daily gift", shadowOf(daily).getContentText().toString());
        assertEquals("Gift ready", shadowOf(gift).getContentText().toString());
        // Exactly two notifications, so neither the three-day nor the seven-day service posted
        // one.
        assertEquals(2, manager.size());
    }

    @Test
    public void threeAndSevenDayNotificationsPostOnTheirDayOnly() throws Exception {
        zoneWithNowAt(16, 5);
        int today = dayOfCheck();
        context.getSharedPreferences("threeDayService", Context.MODE_PRIVATE).edit().putInt("3day", today).commit();
        // The seven-day day is set to tomorrow, wrapping 365 to 1 (100 becomes 101, 365 becomes
        // 1), so only the three-day service is due.
        context.getSharedPreferences("SevenDayService", Context.MODE_PRIVATE).edit().putInt("7day", today % 365 + 1).commit();
        context.getSharedPreferences("gifttime", Context.MODE_PRIVATE).edit().putInt("hour", 10).putInt("min", 31).commit();
        // Their time is 10:31, so they must post nothing.
        start(ServerPushService.class);
        start(GiftPushService.class);
        start(ThreeDayService.class);
        start(SevenDayService.class);

        ShadowNotificationManager manager = notifications();
        Notification threeDay = await(manager, 3000);
        assertNotNull(threeDay);
        assertEquals("It's been 3 days. We miss you very much!", shadowOf(threeDay).getContentText().toString());
        // Waits a few seconds more so that a late post from another service would be counted
        // before the total is checked.
        Thread.sleep(3000);
        assertEquals(1, manager.size());
    }
}
