/*
 * Declares the native entry points through which the Java side sends game-center scores and
 * friend-image download results to Cocos2d-x.
 */
package com.calratec.sdk.base;

/** Implemented in the Cocos2d-x game's native library. */
public class CallBackInterfaceForCocos {
    public static native void nativGetGameCenterScores(int result, String value);

    public static native void nativeFacebookGetFriendsImageSuccess(String filePath);

    public static native void nativeFacebookGetFriendsImageFailed();
}
