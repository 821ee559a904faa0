// Stand-in for Google Play's purchase screen, which the buy intent of the in-app billing service
// (InAppBillingService) opens: it buys the product from the service and returns the buy result
// (paid: the purchase data and its signature; not paid: user cancelled) to the activity that started it.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // Buys at once with no screen, where Google Play's purchase screen waits for the user to
        // confirm.
        String purchase = InAppBillingService.buy(in.getStringExtra("packageName"), in.getStringExtra("sku"),
                in.getStringExtra("developerPayload"));
        Intent result = new Intent();
        if (purchase == null) {
            setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1)); // user cancelled
        } else {
            setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                    .putExtra("INAPP_DATA_SIGNATURE", InAppBillingService.sign(purchase)));
        }
        finish();
    }
}
