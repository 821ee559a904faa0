/*
 * Shows each message the anti-addiction SDK sends as a toast, ignoring its code.
 */
package org.cocos2dx.cpp;

import com.antiaddiction.sdk.l;

/**
 * 防沉迷SDK回调：把SDK的提示以吐司显示。
 */
public class AntiAddictionCallback implements l.a {
    @Override
    public void a(int code, String message) {
        AntiAddictionKitTool.showToast(message);
    }
}
