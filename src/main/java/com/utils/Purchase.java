/*
 * Parses the purchase JSON once in the constructor and keeps the parts that IabHelper and its
 * callers use. Invalid JSON throws JSONException, and a null string is not accepted either.
 * optString turns missing keys into empty strings, so the order ID, SKU, payload and token are
 * never null. An empty token makes consumeAsync fail with IABHELPER_MISSING_TOKEN.
 */
package com.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it: its item type, its purchase JSON and the signature of that JSON. */
public class Purchase {
    private final String mItemType;
    /**
     * The JSON is kept exactly as received, since re-serialising the parsed object would not
     * reproduce the text the signature covers.
     */
    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // Tries "token" first, then "purchaseToken". JSON with only purchaseToken uses that value,
        // and JSON with neither gives an empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
