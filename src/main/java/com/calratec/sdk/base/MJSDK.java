/*
 * Static handles that the loading engine sets so SDK code knows whether to answer through native
 * methods or through one of the callback objects.
 */
package com.calratec.sdk.base;

import java.util.Map;

/**
 * Set by the engine that loads the SDK: callType 2 is Cocos2d-x (native methods), 3 Unity and
 * 4 JS (the callback objects below).
 */
public class MJSDK {
    /**
     * The default 0 matches none of the engine types listed above.
     */
    public static int callType = 0;
    public static CallBackInterfaceForUnity callbackUnity = null;
    public static CallBackInterfaceForJS callbackJS = null;
    /** Callback name to the key the JS side registered it under. */
    public static Map<String, String> mapCallbackJS = null;
}
