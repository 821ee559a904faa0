/*
 * Tests IapManager against a fake billing service bound through Robolectric. Products and prices
 * are seeded before each test, along with a reset of the singleton and the fake's state. The
 * purchase screen is played by building the started activity and passing its result back. Each
 * listener call to Unity is recorded as the method name plus its arguments. Tests call start
 * first, with or without the service bound, and use await where results arrive later.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private IInAppBillingService play;

    @Before
    public void setUp() throws Exception {
        Field instance = IapManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        InAppBillingService.reset();
        // Prices are in micros, so 990000 is $0.99 and 1990000 is 1.99. "inapp" marks one-time
        // items and "subs" marks subscriptions.
        InAppBillingService.addProduct("gem", "inapp", 990000, "USD");
        InAppBillingService.addProduct("noads", "inapp", 1990000, "USD");
        InAppBillingService.addProduct("vip_month", "subs", 4990000, "USD");
        InAppBillingService.addProduct("vip_year", "subs", 29990000, "USD");
        // Tenjin reporting stays off unless a test turns it on.
        AdPlugIn.setIsUseTenjin(false);
        AdPlugIn.call_type = CallType.CALLTYPE_CALLBYUNITY;
        AdPlugIn.callbackinterfaceforunity = (CallbackInterfaceForUnity) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CallbackInterfaceForUnity.class}, (p, m, a) -> {
                    // Recorded as the method name plus Arrays.toString of the arguments, the form
                    // the assertions compare against.
                    calls.add(m.getName() + Arrays.toString(a));
                    return null;
                });
    }

    private void start(boolean withPlay) {
        if (withPlay) { // Android's part: hand the bound billing service to the app
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            // Creates the service and takes its binder; play talks to the same service so tests
            // can inspect its purchases directly.
            IBinder binder = Robolectric.buildService(InAppBillingService.class, bind).create().get().onBind(bind);
            play = IInAppBillingService.Stub.asInterface(binder);
            // Registers the binder so that the app's bindService with this intent connects to the
            // fake service.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
        }
        // The binding is registered before the activity is built, so a bind made during setup can
        // reach it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 400 rounds of a 5 ms sleep plus a main-looper idle, about two seconds, for at
     * least count calls. The failure message shows the calls recorded so far.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 400 && calls.size() < count; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.toString(), calls.size() >= count);
    }

    /** The purchase screen opens, answers, and Android brings its result back to the activity. */
    private void buy(String sku, int type, boolean paid) {
        // Decides whether the fake screen pays, before purchase starts that screen.
        InAppBillingService.setNextBuyPaid(paid);
        IapManager.getInstance().purchase(sku, type);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the purchase screen with the intent the app started, then hands its result code and
        // intent back to the activity as Android would.
        Activity screen = Robolectric.buildActivity(PurchaseActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private String last() {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void setupFailsWithoutBillingServiceAndPurchaseReportsFailure() {
        start(false);
        IapManager.getInstance().purchase("gem", 1);
        // Without the service, the purchase answers at once with failure and INVALID fields.
        assertEquals("onPurchaseIDListener[gem, false, INVALID, INVALID, INVALID, false]", last());
    }

    @Test
    public void queryInventoryPricesListedAndInvalidForUnknown() throws Exception {
        start(true);
        // A known product reports its formatted price ($0.99 from 990000 micros), while an unknown
        // id reports INVALID fields and false.
        IapManager.getInstance().queryInventory(new String[]{"gem", "nothing"}, 2);
        await(2);
        assertTrue(calls.contains("onGetProductPriceListener[gem, , $0.99, true]"));
        assertTrue(calls.contains("onGetProductPriceListener[INVALID, INVALID, INVALID, false]"));
    }

    @Test
    public void queryInventoryWithSubsReportsOwnedAndNotOwned() throws Exception {
        start(true);
        // A subscription is bought first so the query has an owned one to report; calls is cleared
        // so that only the query's reports remain.
        buy("vip_month", 2, true);
        await(1);
        calls.clear();
        IapManager.getInstance().queryInventoryWithSubs(new String[]{"gem"}, 1, new String[]{"vip_month", "vip_year"}, 2);
        await(5);
        // The owned subscription is reported with its purchase JSON; the unowned one comes back
        // with false, its currency and INVALID data.
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("onPurchaseIDListener[vip_month, true, USD, {")));
        assertTrue(calls.contains("onPurchaseIDListener[vip_year, false, USD, INVALID, INVALID, true]"));
    }

    @Test
    public void unpaidPurchaseReportsFailure() throws Exception {
        start(true);
        buy("gem", 1, false);
        assertEquals("onPurchaseIDListener[gem, false, INVALID, INVALID, INVALID, false]", last());
    }

    @Test
    public void paidConsumableIsConsumedAndReported() throws Exception {
        start(true);
        buy("gem", 1, true);
        await(1);
        // A consumable's report carries the purchase JSON, including the developer payload the app
        // sends.
        assertTrue(last(), last().startsWith("onPurchaseIDListener[gem, true, INVALID, {"));
        assertTrue(last().contains("\"developerPayload\":\"ExampleDeveloperPayload\""));
        // Once consumed, the service lists no inapp purchases for API version 3.
        assertEquals(0, play.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void paidNonConsumableIsKeptReachesTenjinAndUpdateBroadcastQueriesAgain() throws Exception {
        start(true);
        AdPlugIn.setIsUseTenjin(true);
        // The inventory is queried before buying, and the purchase report then carries USD.
        IapManager.getInstance().queryInventory(new String[]{"noads"}, 1);
        await(1);
        buy("noads", 0, true);
        assertTrue(last(), last().startsWith("onPurchaseIDListener[noads, true, USD, {"));
        assertTrue(last().endsWith(", false]"));
        // With Tenjin on, the purchase is logged as one unit at 1.99 USD, from 1990000 micros.
        assertTrue(ShadowLog.getLogsForTag("TenjinSDK").stream().anyMatch(l -> l.msg.startsWith("transaction noads 1 x 1.99 USD")));
        calls.clear();
        // The update broadcast makes the manager query again. The non-consumable is still owned
        // and is reported, this time ending in true instead of false.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        await(2);
        assertTrue(last(), last().startsWith("onPurchaseIDListener[noads, true, USD, {"));
        assertTrue(last().endsWith(", true]"));
    }
}
