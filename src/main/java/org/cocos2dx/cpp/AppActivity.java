package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calratec.sdk.g.GooglePlayGame;
import com.calratec.sdk.utils.SPHelper;

/**
 * The main activity: sets the SDK parts going and starts the notification services.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPHelper.getInstance().init(this);
        GooglePlayGame.getInstance().init(this);
        AntiAddictionKitTool.setMainActivity(this);

        startService(new Intent(this, ServerPushService.class));
        startService(new Intent(this, GiftPushService.class));
        startService(new Intent(this, ThreeDayService.class));
        startService(new Intent(this, SevenDayService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AntiAddictionKitTool.onResume();
        GooglePlayGame.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GooglePlayGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AntiAddictionKitTool.onStop();
    }
}
