// Stand-in for Tenjin's attribution SDK (com.tenjin.android.TenjinSDK), an outside service that
// is not here: it logs each event and transaction it is handed, and sends nothing.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

/**
 * The context, purchase data and signature are ignored, while Tenjin's SDK uses them for device
 * details and receipt checks.
 */
public class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private static TenjinSDK instance;
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void eventWithName(String name) {
        Log.i(TAG, "event " + name);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        Log.i(TAG, "transaction " + productId + " " + quantity + " x " + unitPrice + " " + currencyCode);
    }
}
