/*
 * Lets a listener react to purchase changes announced by Play. It is constructed with the listener
 * and registered by its owner. The broadcast's contents are ignored. A null listener makes
 * onReceive do nothing.
 */
package com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives Google Play's com.android.vending.billing.PURCHASES_UPDATED broadcast and tells its listener. */
public class PurchasesUpdatedReceiver extends BroadcastReceiver {
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated();
    }

    private final PurchasesUpdatedListener mListener;

    public PurchasesUpdatedReceiver(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onPurchasesUpdated();
        }
    }
}
