// Stand-in for Google Play's in-app billing service (version 3), which the Play Store app
// (package com.android.vending) serves to the action com.android.vending.billing.InAppBillingService.BIND.
// It keeps its catalogue and the purchases in memory: no products and no purchases at first. A buy
// goes through its purchase screen (PurchaseActivity) and answers unpaid (user cancelled) unless
// setNextBuyPaid(true) was called; a paid buy owns the product, with its developer payload, until consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The catalogue, the owned purchases and the paid flag are static and shared by all instances, and
 * they are guarded by the class lock. The binder's queries read them. buy, called from the
 * purchase screen, adds a paid purchase that getPurchases then lists and consumePurchase removes.
 * reset empties the catalogue and purchases between runs.
 */
public class InAppBillingService extends Service {
    private static final String TAG = "InAppBillingService";
    private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static boolean nextBuyPaid = false;
    private static int orders = 0;

    /** Lists a product ("inapp" or "subs") with its price. */
    public static synchronized void addProduct(String sku, String type, long priceMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", type)
                    .put("price", format.format(priceMicros / 1e6)).put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currencyCode).put("title", sku));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the next buy is paid (it is answered unpaid, user cancelled, otherwise). */
    public static synchronized void setNextBuyPaid(boolean paid) {
        nextBuyPaid = paid;
    }

    /** Back to no products and no purchases. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        nextBuyPaid = false;
    }

    /** The purchase screen's buy: the purchase JSON when paid, null when not. */
    static synchronized String buy(String packageName, String sku, String payload) {
        if (!nextBuyPaid) {
            Log.i(TAG, "buy " + sku + ": not paid");
            return null;
        }
        nextBuyPaid = false;
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA.0000-" + (++orders)).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(sku, purchase);
        Log.i(TAG, "buy " + sku + ": paid");
        return purchase.toString();
    }

    /** A signature of the purchase data (a digest: the stand-in holds no Play signing key). */
    static String sign(String data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    private static boolean typeOk(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && typeOk(type) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null || !typeOk(type)) {
                return response(DEVELOPER_ERROR);
            }
            ArrayList<String> details = new ArrayList<>();
            synchronized (InAppBillingService.class) {
                for (String sku : skus) {
                    JSONObject p = products.get(sku);
                    if (p != null && type.equals(p.optString("type"))) {
                        details.add(p.toString());
                    }
                }
            }
            Bundle b = response(OK);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            synchronized (InAppBillingService.class) {
                JSONObject p = products.get(sku);
                if (p == null || !p.optString("type").equals(type)) {
                    return response(ITEM_UNAVAILABLE);
                }
                if (owned.containsKey(sku)) {
                    return response(ITEM_ALREADY_OWNED);
                }
            }
            Intent screen = new Intent(InAppBillingService.this, PurchaseActivity.class)
                    .putExtra("packageName", packageName).putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            Bundle b = response(OK);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is returned, so every
            // owned item of the type comes in one answer, where Play may split a long list across
            // pages.
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            synchronized (InAppBillingService.class) {
                for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
                    if (products.get(e.getKey()).optString("type").equals(type)) {
                        skus.add(e.getKey());
                        data.add(e.getValue().toString());
                        signatures.add(sign(e.getValue().toString()));
                    }
                }
            }
            Bundle b = response(OK);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Only "inapp" purchases can be consumed; a subscription's token falls through to
            // ITEM_NOT_OWNED.
            synchronized (InAppBillingService.class) {
                for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
                    if (e.getValue().optString("purchaseToken").equals(purchaseToken)
                            && "inapp".equals(products.get(e.getKey()).optString("type"))) {
                        owned.remove(e.getKey());
                        Log.i(TAG, "consumed " + e.getKey());
                        return OK;
                    }
                }
            }
            return ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
