/*
 * The main activity. On creation it initialises the stores, Google Play Games, the ad plug-in and
 * the anti-addiction tool, then starts four notification services. After that it passes lifecycle
 * and activity-result events to the SDK parts that need them.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calratec.sdk.g.GooglePlayGame;
import com.calratec.sdk.utils.SPHelper;
import com.calvonia.adplugin.AdManager;
import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.IapManager;

/**
 * The main activity: sets the SDK parts going and starts the notification services.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store singleton is initialised first, so it is ready before the other parts start.
        SPHelper.getInstance().init(this);
        GooglePlayGame.getInstance().init(this);
        // Stores this activity for AdPlugIn's helpers and initialises AdManager and IapManager
        // with it.
        AdPlugIn.init(this);
        AntiAddictionKitTool.setMainActivity(this);

        // These services are started on every onCreate. Starting a service that is already running
        // delivers another start command instead of creating a second instance.
        startService(new Intent(this, ServerPushService.class));
        startService(new Intent(this, GiftPushService.class));
        startService(new Intent(this, ThreeDayService.class));
        startService(new Intent(this, SevenDayService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AntiAddictionKitTool.onResume();
        GooglePlayGame.getInstance().onResume();
        AdManager.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GooglePlayGame.getInstance().onActivityResult(requestCode, resultCode, data);
        // Both handlers receive every result, whatever its request code.
        IapManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AntiAddictionKitTool.onStop();
        AdManager.getInstance().onStop();
    }
}
