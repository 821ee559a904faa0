package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.CallType;
import com.calvonia.adplugin.CallbackInterfaceForUnity;
import com.calvonia.adplugin.IapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (mvn -Pstart test): AppActivity through create, start and
 * resume, then the services it started, as Android would. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String TAG = "Launcher";

    /** Android's part: Play's billing service (two products listed) is what the billing bind gets. */
    private void playBillingService() {
        InAppBillingService.addProduct("coins_100", "inapp", 990000, "USD");
        InAppBillingService.addProduct("no_ads", "inapp", 2990000, "USD");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        IBinder binder = Robolectric.buildService(InAppBillingService.class, bind).create().get().onBind(bind);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
    }

    /** The engine's part (a Unity engine that logs its callbacks): read the prices, buy (test-paid). */
    private void purchases(AppActivity activity) throws Exception {
        AdPlugIn.call_type = CallType.CALLTYPE_CALLBYUNITY;
        AdPlugIn.callbackinterfaceforunity = (CallbackInterfaceForUnity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallbackInterfaceForUnity.class}, (p, m, a) -> {
                    Log.i(TAG, "engine callback " + m.getName() + Arrays.toString(a));
                    return null;
                });
        IapManager.getInstance().queryInventory(new String[]{"coins_100", "no_ads"}, 2);
        settle();
        InAppBillingService.setNextBuyPaid(true);
        IapManager.getInstance().purchase("coins_100", 1);
        // Android starts Play's purchase screen and brings its result back to the activity.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        Activity purchaseScreen = Robolectric.buildActivity(PurchaseActivity.class, screen.intent).setup().get();
        shadowOf(activity).receiveResult(screen.intent, shadowOf(purchaseScreen).getResultCode(),
                shadowOf(purchaseScreen).getResultIntent());
        settle();
    }

    /** Lets the billing work (a worker thread) answer on the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        playBillingService();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        while ((started = shadowOf(activity).getNextStartedService()) != null) {
            ComponentName component = started.getComponent();
            if (component == null) {
                continue; // a bound service by action (billing), handed over above
            }
            Log.i(TAG, "starting service " + component.getClassName());
            Class<? extends Service> serviceClass =
                    Class.forName(component.getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Log.i(TAG, "AppActivity is running; the app's parts are set going");
        purchases(activity);
        controller.pause().stop().destroy();
    }
}
