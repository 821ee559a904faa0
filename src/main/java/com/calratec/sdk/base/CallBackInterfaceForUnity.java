/*
 * A Unity engine implements this to receive game-center scores and the outcome of a friend-image
 * download.
 */
package com.calratec.sdk.base;

public interface CallBackInterfaceForUnity {
    void onGetGameCenterScoresListener(int result, String value);

    void onFacebookGetFriendsImageSuccessListener(String filePath);

    void onFacebookGetFriendsImageFailedListener();
}
