/*
 * Parses one product-details JSON when constructed; invalid JSON throws JSONException. Missing
 * string fields become empty strings, and a missing price_amount_micros becomes 0. The price
 * string is kept as the store formatted it, while getPriceInCents works from the micros.
 */
package com.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the billing service lists them (JSON). */
public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mCurrencyCode;

    public SkuDetails(String itemType, String json) throws JSONException {
        mItemType = itemType;
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mItemType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /** The price in thousandths of the currency unit (the callers divide by 1000 for the unit price). */
    public long getPriceInCents() {
        // Integer division drops the remainder. For example, 990000 micros gives 990, and 1234567
        // gives 1234.
        return mPriceAmountMicros / 1000;
    }
}
