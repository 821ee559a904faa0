/*
 * Connects the main Activity to an external SDK: setMainActivity stores the Activity, creates an
 * AntiAddictionCallback, makes the SDK setup calls and passes a device-derived ID, while onResume
 * and onStop forward lifecycle events. setMainActivity must run first, because showToast and
 * getDeviceId dereference the static activity field. The ID is computed once from ANDROID_ID and
 * then reused from SharedPreferences.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

import com.antiaddiction.sdk.l;

import java.util.UUID;

/**
 * 防沉迷功能工具类：初始化防沉迷SDK，并在主Activity的 onResume() / onStop() 中转发生命周期。
 */
public class AntiAddictionKitTool{

    static Activity activity = null; // 主Activity
    static l.a listener = null; // 防沉迷SDK回调

    // 封装后的吐司方法
    static void showToast(String str){
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    public static void onResume(){
        l.d();
    }

    public static void onStop(){
        l.e();
    }

    public static void setMainActivity(Activity act){
        activity = act;
        listener = new AntiAddictionCallback();
        l.b().a(false);
        l.a(activity, listener);
        // 以设备唯一识别码登录防沉迷SDK
        l.a(getDeviceId(), 0);
        l.f();
    }

    // 获取设备唯一识别码
    static String getDeviceId() {
        SharedPreferences prefs = activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);

        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // A stored value is re-parsed, so a malformed entry throws and ends in the
            // empty-string result below.
            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                id = UUID.fromString(id).toString();

            } else {

                // A null ANDROID_ID throws here; nameUUIDFromBytes builds an MD5-based UUID, so
                // one ANDROID_ID always maps to the same id.
                final byte[] bytes = androidId.getBytes("utf8");

                // Generate a deterministic UUID based on ANDROID_ID
                id = UUID.nameUUIDFromBytes(bytes).toString();


                // Write the value out to the prefs file
                prefs.edit().putString("device_id", id).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is cached on failure, so the next call tries again.
            id = "";
        }

        return id;
    }

}
