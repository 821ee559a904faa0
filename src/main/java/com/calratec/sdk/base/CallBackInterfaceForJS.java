/*
 * A JS engine implements this to receive game-center scores as a key and a value.
 */
package com.calratec.sdk.base;

public interface CallBackInterfaceForJS {
    void onGetGameCenterScores(String key, String value);
}
