/*
 * Every operation depends on startSetup having completed. Setup binds the Play billing service
 * and, once connected, checkSupport records mService, whether subscriptions are supported, and
 * mSetupDone. Until then every other public call throws IllegalStateException. Each operation
 * takes the single async flag in flagStartAsync. Inventory queries and consumes do their blocking
 * service calls on a new worker thread, and finishAsync then clears the flag and answers on the
 * main thread. A purchase instead holds the flag until handleActivityResult, so the host activity
 * must pass its activity results in. Otherwise no later operation can start.
 */
package com.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks Google Play's in-app billing version 3: binds the billing service, checks billing (and
 * subscription) support, queries purchases and product details, runs the purchase flow and
 * consumes purchases. One asynchronous operation at a time; listeners answer on the main thread.
 * Signatures are not checked here; the public key is kept as given.
 */
public class IabHelper {
    /**
     * Sent as the API version in every service call.
     */
    private static final int API_VERSION = 3;

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * These negative codes never come from the service. The helper makes them up for local
     * failures, so they cannot collide with the service's codes, which are 0 or higher.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * The item type is passed to every service call and stored on each Purchase and SkuDetails.
     * consumeAsync accepts only inapp.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * These are the bundle and intent-extra keys used by the billing v3 service.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * When getPurchases returns this token there are more pages. queryType keeps calling until it
     * comes back empty.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * The key under which getSkuDetails expects its list of SKUs.
     */
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * Thrown by flagStartAsync when another operation still holds the flag. It is a checked
     * exception, so every async caller must handle it.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * finishAsync posts here, so inventory and consume listeners always run on the main thread,
     * whatever thread started them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written in the connection callbacks on the main thread and read by
     * worker threads. A disconnect sets it back to null.
     */
    private volatile IInAppBillingService mService;
    /**
     * Set only by checkSupport when in-app billing is supported. checkSetupDone throws while it is
     * false.
     */
    private boolean mSetupDone = false;
    /**
     * False until checkSupport proves subscription support. While false, subscription queries are
     * skipped and subscription purchases are refused.
     */
    private boolean mSubscriptionsSupported = false;
    /**
     * Both fields change only inside the synchronized flag methods. mAsyncOperation names the
     * running operation for the exception message.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * These three fields are stored only when a buy intent has actually been started.
     * handleActivityResult uses them to match the result and build the Purchase.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The context is used to bind the service and to supply the package name in every call.
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * The listener is answered once. It is called at once if binding fails; otherwise it is called
     * from onServiceConnected on the main thread, after checkSupport's blocking calls.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                listener.onIabSetupFinished(checkSupport());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // Without setPackage, bindService rejects this implicit service intent on Android 5.0 and
        // later. setPackage also makes sure only the Play Store app answers.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // false means no matching service could be bound. Setup then fails synchronously with code
        // 3 and mSetupDone stays false.
        if (!mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Setup succeeds only if in-app billing is supported; subscription support is optional and
     * only recorded. For example, in-app 0 and subscriptions 3 give setup done, no subscriptions,
     * and a result of OK.
     */
    private BillingResult checkSupport() {
        if (mService == null) {
            return new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        try {
            String pkg = mContext.getPackageName();
            int response = mService.isBillingSupported(API_VERSION, pkg, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // The service's own code is passed on, and setup stays not done.
                return new BillingResult(response, "Error checking for billing v3 support.");
            }
            mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, pkg, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
            mSetupDone = true;
            return new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new BillingResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    /**
     * Fetches details only for owned products, because no extra SKUs are given.
     */
    public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryDetailsAsync(true, null, null, listener);
    }

    /** Reads the owned purchases and the details of the owned products plus the given ones. */
    public void queryInventoryDetailsAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                           final List<String> moreSubsSkus,
                                           final OnQueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The unchecked setup check comes before the flag is taken, so a failure here leaves the
        // flag clear.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The service calls block, so they run on a worker thread instead of the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                BillingResult result;
                try {
                    int r = queryType(inv, ITEM_TYPE_INAPP, querySkuDetails, moreItemSkus);
                    // Subscriptions are queried only if the in-app query succeeded and
                    // subscriptions are supported. Otherwise the inventory holds only in-app
                    // items, and the result carries the in-app code.
                    if (r == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                        r = queryType(inv, ITEM_TYPE_SUBS, querySkuDetails, moreSubsSkus);
                    }
                    result = new BillingResult(r, r == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // A final copy is needed so the inner Runnable can capture the result.
                final BillingResult res = result;
                // finishAsync clears the flag before calling the listener, so the listener may
                // start the next operation at once.
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(res, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through the owned purchases of one type, then fetches product details in batches. It
     * returns the first non-OK code; remote and JSON failures are thrown to the caller. Anything
     * added to inv before a failure stays there.
     */
    private int queryType(Inventory inv, String itemType, boolean querySkuDetails, List<String> moreSkus)
            throws RemoteException, JSONException {
        String pkg = mContext.getPackageName();
        // A null token asks for the first page.
        String token = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, pkg, itemType, token);
            // A bundle without a RESPONSE_CODE counts as OK; see getResponseCode.
            int r = getResponseCode(owned);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                return r;
            }
            ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> sigs = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Purchase data and signatures are paired by index, so both lists must exist and have
            // the same length.
            if (data == null || sigs == null || data.size() != sigs.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                // Purchases are keyed by SKU, so a later purchase with the same SKU replaces an
                // earlier one.
                inv.addPurchase(new Purchase(itemType, data.get(i), sigs.get(i)));
            }
            // The loop ends when the token is missing or empty.
            token = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(token));
        if (!querySkuDetails) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Only owned SKUs of this type are used, because during the subscriptions pass inv already
        // holds the in-app purchases.
        ArrayList<String> skus = new ArrayList<String>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                // Extra SKUs that are already owned are skipped, so no SKU is queried twice.
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // The service takes at most 20 SKUs a call.
        for (int i = 0; i < skus.size(); i += 20) {
            Bundle query = new Bundle();
            // The last batch is cut short by Math.min; for example, 45 SKUs go as [0,20), [20,40)
            // and [40,45). The copy is needed because subList is only a view and the bundle takes
            // an ArrayList.
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus.subList(i, Math.min(i + 20, skus.size()))));
            Bundle details = mService.getSkuDetails(API_VERSION, pkg, itemType, query);
            ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            // If the list is missing, a non-OK code explains why. A missing list with an OK code
            // counts as a bad response.
            if (list == null) {
                int r = getResponseCode(details);
                return r != BILLING_RESPONSE_RESULT_OK ? r : IABHELPER_BAD_RESPONSE;
            }
            for (String json : list) {
                inv.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
        // An empty SKU list skips the loop and still returns OK.
        return BILLING_RESPONSE_RESULT_OK;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // Chooses the in-app item type and calls the shared flow.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Chooses the subscription item type and calls the shared flow.
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /** Asks the service for a buy intent and starts it for a result; handleActivityResult finishes the flow. */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The flag taken here is released either in the failure path below or in
        // handleActivityResult, never by finishAsync.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        BillingResult failure;
        // A subscription purchase without subscription support fails without calling the service.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            failure = new BillingResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            try {
                // extraData goes to getBuyIntent as the developer payload.
                Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
                int r = getResponseCode(buy);
                if (r == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buy.getParcelable(RESPONSE_BUY_INTENT);
                    // The request code, listener and item type are stored before the intent
                    // starts, so a result delivered afterwards finds them in place.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    mPurchasingItemType = itemType;
                    // The Play purchase screen's result arrives in act's onActivityResult under
                    // requestCode.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // Returning here keeps the flag and the listener until the result arrives.
                    return;
                }
                failure = new BillingResult(r, "Unable to buy item " + sku + ".");
            } catch (IntentSender.SendIntentException e) {
                failure = new BillingResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                failure = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            }
        }
        // The listener is cleared so a stray result with the same code is ignored. The flag is
        // released, and the caller is answered synchronously on its own thread rather than through
        // the handler.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onPurchaseFinished(failure, null);
    }

    /** Finishes a purchase flow with the purchase screen's result; false when the result is not ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, changing nothing, for a foreign request code or when no flow is waiting;
        // this also covers a second delivery.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared, and the flag released, before the call, so the
        // listener can start a new purchase.
        OnPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        Purchase purchase = null;
        BillingResult result;
        // Missing data counts as a bad response. Extras without a code count as OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        // Success needs both RESULT_OK and a service code of 0. For example, RESULT_CANCELED with
        // code 0 ends as IABHELPER_USER_CANCELLED (-1005).
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String json = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            try {
                purchase = new Purchase(mPurchasingItemType, json, signature);
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            // A non-zero service code is reported whatever the activity result code was.
            result = new BillingResult(response, "Problem purchasing item.");
        } else {
            result = resultCode == Activity.RESULT_CANCELED
                    ? new BillingResult(IABHELPER_USER_CANCELLED, "User canceled.")
                    : new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        // Called on the thread that delivered the activity result.
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * The checks run inside the worker thread, so even a rejected purchase is answered
     * asynchronously through finishAsync.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                // Only in-app purchases can be consumed; subscriptions end as -1010 without a
                // service call.
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new BillingResult(IABHELPER_INVALID_CONSUMPTION,
                            "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new BillingResult(IABHELPER_MISSING_TOKEN, "Purchase is missing token for sku " + purchase.getSku());
                } else {
                    try {
                        // The service's code becomes the result, and the message is chosen from
                        // it.
                        int r = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = new BillingResult(r, (r == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                final BillingResult res = result;
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, res);
                    }
                });
            }
        }).start();
    }

    /**
     * A null bundle or a missing key counts as OK. Any Number type is accepted, so Integer 0 and
     * Long 0 both give 0. Any other type counts as a bad response.
     */
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Throws an unchecked exception until checkSupport has succeeded.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized because the flag is set on the caller's thread and cleared on the main thread
     * or the caller's thread, so the test and the set must happen as one step.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }

    /** Ends the running operation and answers its listener, on the main thread. */
    private void finishAsync(final Runnable answer) {
        // Posting to the main looper makes sure the flag is cleared before the listener runs, and
        // on the same thread as the listener.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                answer.run();
            }
        });
    }
}
