/*
 * Each method here mirrors one of AdPlugIn's native callbacks. The Unity side gets them as
 * listener calls rather than native ones.
 */
package com.calvonia.adplugin;

/** Handed in by a Unity engine through AdPlugIn.callbackinterfaceforunity. */
public interface CallbackInterfaceForUnity {
    void onStartAudioListener();

    void onFinishAudioListener();

    void onShowAdListener();

    void onHideAdListener();

    void onClickAdListener();

    void onFetchFailedAdListener();

    void onFetchSuccessAdListener();

    void onFinishRewardListener(String videoId);

    void onNotFinishRewardListener(String videoId);

    /**
     * The Unity side receives more than the native nativePurchaseID: the currency code, the raw
     * purchase JSON and its signature.
     */
    void onPurchaseIDListener(String sku, boolean status, String currencyCode, String orgJson, String sign, boolean consumed);

    void onGetProductPriceListener(String sku, String currencyCode, String price, boolean success);
}
