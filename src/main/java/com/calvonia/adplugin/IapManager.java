/*
 * Wraps an IabHelper billing session in one shared instance that loads product prices, launches
 * purchases and reports every outcome to the game engine. init must run after setPublicKey, and
 * its asynchronous setup must succeed before queryInventory, queryInventoryWithSubs or purchase do
 * anything. Each of those three sets asyncBusy and the matching listener clears it, so only one of
 * them is in flight at a time. Query results pass through inventoryListener, which fills
 * inventoryInfos and replays owned items. Purchase results pass through purchaseFinishedListener
 * and, for SKUs outside skuRegistry, on through consumeAsync to consumeFinishedListener. Every
 * result leaves through notifyPurchase or notifyProductPrice, and successful sales can also be
 * sent to Tenjin.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.calratec.sdk.i.InventoryInfo;
import com.tenjin.android.TenjinSDK;
import com.utils.BillingResult;
import com.utils.IabHelper;
import com.utils.Inventory;
import com.utils.Purchase;
import com.utils.PurchasesUpdatedReceiver;
import com.utils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class IapManager implements PurchasesUpdatedReceiver.PurchasesUpdatedListener {
	/**
	 * Created on the first getInstance call; the broadcast receiver built in init binds to this
	 * same instance, so all state lives on one object.
	 */
	private static IapManager instance = null;

	/**
	 * Accepts a purchase only when its returned payload equals the developerPayload sent by
	 * purchase(); a null payload always fails.
	 */
	private boolean verifyPayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		return payload != null && payload.equals(this.developerPayload);
	}

	public static IapManager getInstance() {
		if (instance == null) {
			instance = new IapManager();
		}

		return instance;
	}

	private String publicKey;

	/**
	 * Must be called before init, because init passes publicKey into the IabHelper constructor.
	 */
	public void setPublicKey(String key) {
		publicKey = key;
	}

	/**
	 * Keyed by SKU and filled by storePurchase; a later purchase of the same SKU replaces the
	 * earlier entry.
	 */
	public Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	/**
	 * Rebuilt on each inventory query with one entry per requested SKU, which the inventory
	 * listener then prices. Purchase callbacks read currency from here and fall back to INVALID
	 * when the SKU was never queried.
	 */
	public Map<String, InventoryInfo> inventoryInfos = new HashMap<String, InventoryInfo>();
	/**
	 * SKUs listed here are kept as owned and reported, not consumed. Any other one-time SKU is
	 * consumed after purchase, or when it is found owned in inventory.
	 */
	private Map<String, String> skuRegistry = new HashMap<String, String>();
	private boolean setupDone = false;
	private Activity activity = null;
	private IabHelper iabHelper = null;
	/**
	 * While true, new queries are ignored and purchase reports failure at once; each finished
	 * listener clears it first.
	 */
	private boolean asyncBusy = false;
	private int requestCode = 10001;
	/**
	 * Sent with every purchase flow and checked again in verifyPayload.
	 */
	private String developerPayload = "ExampleDeveloperPayload";
	/**
	 * SKU of the latest purchase() call, used in reports when billing hands back no Purchase.
	 */
	private String pendingSku = "";
	/**
	 * Assigned only after every seeded SKU of a successful query has been processed.
	 */
	protected Inventory lastInventory;
	private PurchasesUpdatedReceiver purchaseReceiver = null;

	/**
	 * Keeps the activity for UI-thread posts and SharedPreferences, then starts setup. If setup
	 * fails, setupDone stays false, so queries stay ignored and purchase keeps reporting failure.
	 */
	public void init(Activity actv) {
		activity = actv;
		iabHelper = new IabHelper(activity, publicKey);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(BillingResult result) {
				if (result.isSuccess()) {
					if (null != iabHelper) {
						setupDone = true;
						// The receiver calls onPurchasesUpdated on this instance when the
						// PURCHASES_UPDATED broadcast arrives.
						purchaseReceiver = new PurchasesUpdatedReceiver(IapManager.getInstance());
						IntentFilter iapFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
						activity.registerReceiver(purchaseReceiver, iapFilter);
						System.out.println("-------------------------" + result.getMessage());
					}
				}
			}
		});
	}

	@Override
	public void onPurchasesUpdated() {
		// Re-queries inventory into inventoryListener without setting asyncBusy. If another async
		// operation is running, the refresh is skipped.
		try {
			iabHelper.queryInventoryAsync(inventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {

		}
	}

	/**
	 * Replaces the registry with the first count entries of skus; a count larger than the array
	 * length throws ArrayIndexOutOfBoundsException.
	 */
	public void setSkuRegistry(String[] skus, int count) {
		skuRegistry.clear();
		for (int i = 0; i < count; i++) {
			skuRegistry.put(skus[i], skus[i]);
		}
	}

	/**
	 * Seeds inventoryInfos with one entry per SKU so the listener knows which SKUs to price, then
	 * posts the query to the UI thread.
	 */
	public void queryInventory(String[] skus, int skuCount) {
		if (null != iabHelper && setupDone && !asyncBusy) {
			asyncBusy = true;

			inventoryInfos.clear();
			for (int i = 0; i < skuCount; i++) {
				InventoryInfo info = new InventoryInfo();
				info.sku_name = skus[i];

				inventoryInfos.put(info.sku_name, info);
			}

			activity.runOnUiThread(new QueryInventoryTask(skus, skuCount));
		}
	}

	/**
	 * Seeds one-time and subscription SKUs into the same map. A SKU that appears in both lists
	 * therefore ends up with a single entry.
	 */
	public void queryInventoryWithSubs(String[] skus, int skuCount, String[] subsSkus, int subsCount) {
		if (null != iabHelper && setupDone && !asyncBusy) {
			asyncBusy = true;

			inventoryInfos.clear();
			for (int i = 0; i < skuCount; i++) {
				InventoryInfo info = new InventoryInfo();
				info.sku_name = skus[i];

				inventoryInfos.put(info.sku_name, info);
			}

			for (int i = 0; i < subsCount; i++) {
				InventoryInfo info = new InventoryInfo();
				info.sku_name = subsSkus[i];

				inventoryInfos.put(info.sku_name, info);
			}

			activity.runOnUiThread(
				new QueryInventoryWithSubs(
					skus, skuCount, subsSkus, subsCount
				)
			);
		}
	}

	/**
	 * Walks the seeded SKUs rather than the returned inventory. A SKU the store did not return
	 * yields a price report with INVALID in place of the SKU, and processing continues with the
	 * next SKU.
	 */
	IabHelper.OnQueryInventoryFinishedListener inventoryListener = new IabHelper.OnQueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			asyncBusy = false;
			if (null != iabHelper) {
				if (result.isFailure()) {
					System.out.println("----- onQueryInventoryFinished::" + result.getMessage());
					// A failed query sends one INVALID price report in total, not one per SKU.
					notifyProductPrice("INVALID", "INVALID", "INVALID", false);
				} else if (result.isSuccess()) {
					Iterator<Map.Entry<String, InventoryInfo>> entries = inventoryInfos.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, InventoryInfo> entry = entries.next();
						String sku = entry.getKey();
						if (inventory.getSkuDetails(sku) == null) {
							System.out.println("<=======> " + "Can't get SkuDetails products");
							notifyProductPrice("INVALID", "INVALID", "INVALID", false);
						} else {
							SkuDetails details = inventory.getSkuDetails(sku);
							String price = details.getPrice();
							// Price, currency and priceInCents are cached on the seeded entry;
							// purchase and consume callbacks later read the currency and the
							// Tenjin amount from it.
							InventoryInfo info = entry.getValue();
							info.sku_price = price;
							info.sku_currencycode = details.getCurrencyCode();
							info.sku_priceIncents = details.getPriceInCents();

							System.out.println("<=======> " + "getProductPriceCallback::::" + sku + "::::" + price);


							notifyProductPrice(sku, "", price, true);

							final Purchase purchase = inventory.getPurchase(sku);
							// Subscriptions are reported on every query: owned ones as purchased
							// with consumed flag true, unowned ones as not purchased.
							if (details.getType().equalsIgnoreCase("subs")) {
								if (purchase != null) {
									if (AdPlugIn.getIsUseTenjin()) {
										/*----------Tenjin API----------*/
										SharedPreferences sharedpreferences = activity.getSharedPreferences(SUBSCRIPTIONS_ORDERID, Context.MODE_PRIVATE);
										//Each stored orderId marks a subscription already reported.
										if (sharedpreferences.getAll().isEmpty()) {
											//no subscription stored yet: save it to detect duplicate subscriptions
											SharedPreferences.Editor editor = sharedpreferences.edit();
											// When the preferences file is still empty, the first
											// order ID is only recorded and is not sent to Tenjin.
											editor.putInt(purchase.getOrderId(), 1);
											editor.commit();
										} else {
											// After that, each order ID is sent once. An ID
											// already stored as 1 is skipped, so repeated queries
											// do not resend the same order.
											if (sharedpreferences.getInt(purchase.getOrderId(), 0) == 0) {
												//not duplicate subscription
												TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
													transaction(purchase.getSku(), info.sku_currencycode, 1, Double.valueOf(info.sku_priceIncents) / 1000, purchase.getOriginalJson(), purchase.getSignature());
												//marks that this user has renewed the subscription
												SharedPreferences.Editor editor = sharedpreferences.edit();
												editor.putInt(purchase.getOrderId(), 1);
												editor.commit();
											}


										}
										/*----------Tenjin API----------*/
									}
									notifyPurchase(sku, true, info.sku_currencycode, purchase.getOriginalJson(), purchase.getSignature(), true);
								} else {
									notifyPurchase(sku, false, info.sku_currencycode, "INVALID", "INVALID", true);
								}
							} else {
								// A one-time SKU outside the registry that is still owned gets
								// consumed; consumeFinishedListener then reports it with consumed
								// flag false.
								if (!skuRegistry.containsKey(sku)) {

									if (null != purchase) {
										try {
											iabHelper.consumeAsync(inventory.getPurchase(sku),
												consumeFinishedListener);
										} catch (IabHelper.IabAsyncInProgressException e) {

										}
									}
								} else {
									// A registered one-time SKU that is owned is replayed with
									// consumed flag true; an unowned one produces no purchase
									// report.
									if (null != purchase) {
										notifyPurchase(sku, true, info.sku_currencycode, purchase.getOriginalJson(), purchase.getSignature(), true);
									}
								}
							}

						}
					}

					lastInventory = inventory;
				}
			}
		}
	};

	/**
	 * Handles consumes started from inventory replay or from purchaseFinishedListener. A
	 * successful consume stores the purchase and reports success with consumed flag false.
	 */
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase itemPurchased, BillingResult result) {
			asyncBusy = false;
			if (itemPurchased == null) {
				// Without a Purchase the SKU is unknown, so the report uses pendingSku from the
				// last purchase() call.
				notifyPurchase(pendingSku, false, "INVALID", "INVALID", "INVALID", false);
				return;
			}

			if (null == iabHelper) {
				notifyPurchase(itemPurchased.getSku(), false, "INVALID", "INVALID", "INVALID", false);
			} else if (result.isSuccess()) {
				if (null != lastInventory) {
				}

				storePurchase(itemPurchased);

				InventoryInfo info = inventoryInfos.get(itemPurchased.getSku());
				if (info != null) {
					notifyPurchase(
						itemPurchased.getSku(),
						true,
						info.sku_currencycode,
						itemPurchased.getOriginalJson(),
						itemPurchased.getSignature(),
						false
					);
					if (AdPlugIn.getIsUseTenjin()) {
						// Tenjin receives sku_priceIncents divided by 1000; Double.valueOf makes
						// this a floating-point division, so 4990 gives 4.99.
						TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
							transaction(itemPurchased.getSku(), info.sku_currencycode, 1, Double.valueOf(info.sku_priceIncents) / 1000, itemPurchased.getOriginalJson(), itemPurchased.getSignature());

					}
				} else {
					notifyPurchase(
						itemPurchased.getSku(),
						true,
						"INVALID",
						itemPurchased.getOriginalJson(),
						itemPurchased.getSignature(),
						false
					);
					if (AdPlugIn.getIsUseTenjin()) {
						// With no cached entry the price is unknown, so Tenjin gets USD and 0.0.
						TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
							transaction(itemPurchased.getSku(), "USD", 1, 0.0, itemPurchased.getOriginalJson(), itemPurchased.getSignature());
					}
				}
			} else {
				notifyPurchase(
					itemPurchased.getSku(),
					false,
					"INVALID",
					itemPurchased.getOriginalJson(),
					itemPurchased.getSignature(),
					false
				);
			}
		}
	};

	IabHelper.OnPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			// Runs when the flow started in purchase() finishes. After clearing asyncBusy it
			// branches on the result, then on the payload check, then on skuRegistry membership.
			asyncBusy = false;
			if (null == iabHelper) {
				notifyPurchase(pendingSku, false, "INVALID", "INVALID", "INVALID", false);
			} else if (result.isFailure()) {
				Log.e("iapclass", "purchase failed:" + result.getResponse() + "msg:" + result.getMessage());
				// Response code 7 is reported as success with consumed flag true. The report uses
				// the returned Purchase when there is one and pendingSku otherwise.
				if (result.getResponse() == 7) {
					if (null != purchase) {
						InventoryInfo info = inventoryInfos.get(purchase.getSku());
						if (info != null) {
							notifyPurchase(
								purchase.getSku(),
								true,
								info.sku_currencycode,
								purchase.getOriginalJson(),
								purchase.getSignature(),
								true
							);
						} else {
							notifyPurchase(
								purchase.getSku(),
								true,
								"INVALID",
								purchase.getOriginalJson(),
								purchase.getSignature(),
								true
							);
						}
					} else {
						notifyPurchase(pendingSku, true, "INVALID", "INVALID", "INVALID", true);
					}
				} else {
					// Any other failure is reported as not purchased. The currency comes from
					// inventoryInfos when the SKU was queried, else INVALID.
					if (null != purchase) {
						InventoryInfo info = inventoryInfos.get(purchase.getSku());
						if (info != null) {
							notifyPurchase(
								purchase.getSku(),
								false,
								info.sku_currencycode,
								purchase.getOriginalJson(),
								purchase.getSignature(),
								false
							);
						} else {
							notifyPurchase(
								purchase.getSku(),
								false,
								"INVALID",
								purchase.getOriginalJson(),
								purchase.getSignature(),
								false
							);
						}
					} else {
						notifyPurchase(pendingSku, false, "INVALID", "INVALID", "INVALID", false);
					}
				}
			} else {
				if (null != purchase) {
					// A purchase whose payload does not match goes to the final else and is
					// reported as failed, even though billing succeeded.
					if (verifyPayload(purchase)) {
						// A registered SKU is kept: it is stored in purchases, reported with
						// consumed flag false and, when Tenjin is enabled, sent to Tenjin.
						if (skuRegistry.containsKey(purchase.getSku())) {
							if (null != lastInventory) {
							}

							storePurchase(purchase);

							InventoryInfo info = inventoryInfos.get(purchase.getSku());
							if (info != null) {
								notifyPurchase(
									purchase.getSku(),
									true,
									info.sku_currencycode,
									purchase.getOriginalJson(),
									purchase.getSignature(),
									false
								);
								if (AdPlugIn.getIsUseTenjin()) {
									// For subscriptions, a SKU ending in week is sent to Tenjin
									// only if some order ID is already stored; other subscriptions
									// are always sent. The order ID is then stored, so
									// inventoryListener will not send it again.
									if (purchase.getItemType().equalsIgnoreCase("subs")) {
										SharedPreferences sharedpreferences = activity.getSharedPreferences(SUBSCRIPTIONS_ORDERID, Context.MODE_PRIVATE);
										//Each stored orderId marks a subscription already reported.
										if (purchase.getSku().endsWith("week")) {
											if (!sharedpreferences.getAll().isEmpty()) {
												TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
													transaction(purchase.getSku(), info.sku_currencycode, 1, Double.valueOf(info.sku_priceIncents) / 1000, purchase.getOriginalJson(), purchase.getSignature());
											}
										} else {
											TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
												transaction(purchase.getSku(), info.sku_currencycode, 1, Double.valueOf(info.sku_priceIncents) / 1000, purchase.getOriginalJson(), purchase.getSignature());
										}
										SharedPreferences.Editor editor = sharedpreferences.edit();
										editor.putInt(purchase.getOrderId(), 1);
										editor.commit();
									} else {
										TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
											transaction(purchase.getSku(), info.sku_currencycode, 1, Double.valueOf(info.sku_priceIncents) / 1000, purchase.getOriginalJson(), purchase.getSignature());
									}
								}
							} else {
								notifyPurchase(
									purchase.getSku(),
									true,
									"INVALID",
									purchase.getOriginalJson(),
									purchase.getSignature(),
									false
								);
								if (AdPlugIn.getIsUseTenjin()) {
									TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").
										transaction(purchase.getSku(), "USD", 1, 0.0, purchase.getOriginalJson(), purchase.getSignature());
								}
							}
						} else {
							// An unregistered SKU is consumed and consumeFinishedListener sends
							// the final report. If another async operation blocks the consume,
							// failure is reported here instead.
							try {
								iabHelper.consumeAsync(purchase, consumeFinishedListener);
							} catch (IabHelper.IabAsyncInProgressException e) {
								InventoryInfo info = inventoryInfos.get(purchase.getSku());
								if (info != null) {
									notifyPurchase(
										purchase.getSku(),
										false,
										info.sku_currencycode,
										purchase.getOriginalJson(),
										purchase.getSignature(),
										false
									);
								} else {
									notifyPurchase(
										purchase.getSku(),
										false,
										"INVALID",
										purchase.getOriginalJson(),
										purchase.getSignature(),
										false
									);
								}
							}
						}
					} else {
						InventoryInfo info = inventoryInfos.get(purchase.getSku());
						if (info != null) {
							notifyPurchase(
								purchase.getSku(),
								false,
								info.sku_currencycode,
								purchase.getOriginalJson(),
								purchase.getSignature(),
								false
							);
						} else {
							notifyPurchase(
								purchase.getSku(),
								false,
								"INVALID",
								purchase.getOriginalJson(),
								purchase.getSignature(),
								false
							);
						}
					}

				} else {
					notifyPurchase(pendingSku, false, "INVALID", "INVALID", "INVALID", false);
				}
			}
		}
	};

	/**
	 * sku_type 2 starts a subscription flow and any other value an in-app flow. Types 0 and 2 also
	 * add the SKU to skuRegistry, so it is kept rather than consumed. A call made before setup, or
	 * while busy, reports failure at once.
	 */
	public void purchase(String sku, int sku_type) {
		if (null == iabHelper || !setupDone || asyncBusy) {
			notifyPurchase(sku, false, "INVALID", "INVALID", "INVALID", false);
		} else {
			if (0 == sku_type || 2 == sku_type) {
				skuRegistry.put(sku, sku);
			}

			// Set before launching so the listener can name the SKU when billing returns no
			// Purchase.
			pendingSku = sku;
			asyncBusy = true;

			try {
				if (2 == sku_type) {
					iabHelper.launchSubscriptionPurchaseFlow(
						activity,
						sku,
						requestCode,
						purchaseFinishedListener,
						developerPayload
					);
				} else {
					iabHelper.launchPurchaseFlow(
						activity,
						sku,
						requestCode,
						purchaseFinishedListener,
						developerPayload
					);
				}

			} catch (IabHelper.IabAsyncInProgressException e) {
				notifyPurchase(sku, false, "INVALID", "INVALID", "INVALID", false);
			}
		}
	}

	/**
	 * Must be forwarded from the host activity so that IabHelper can complete the flow it started
	 * with requestCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iabHelper != null) {
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Rebuilds the purchase from its item type, original JSON and signature and stores it under
	 * its SKU. If the JSON fails to parse, nothing is stored and the stack trace is printed.
	 */
	private void storePurchase(Purchase itemPurchased) {
		try {
			Purchase purchase = new Purchase(itemPurchased.getItemType(), itemPurchased.getOriginalJson(), itemPurchased.getSignature());

			purchases.put(itemPurchased.getSku(), purchase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name of the private SharedPreferences file whose keys are subscription order IDs that have
	 * already been handled.
	 */
	private static final String SUBSCRIPTIONS_ORDERID = "GOOGLE_IAP_SUBSCRIPTIONS_ORDERID";

	/**
	 * The Cocos2d-x path passes only sku, status and bConsumed; currency, JSON and signature reach
	 * only the Unity callback. With no call type set, or with no Unity callback, the event is only
	 * logged.
	 */
	private void notifyPurchase(String sku, Boolean status, String currencyCode, String orgJson, String sign, Boolean bConsumed) {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativePurchaseID(sku, status, bConsumed);
		} else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null) {
				AdPlugIn.callbackinterfaceforunity.onPurchaseIDListener(sku, status, currencyCode, orgJson, sign, bConsumed);
			} else
				Log.e("IAPCLASS unity", "AdPlugIn.callbackinterfaceforunity == null");
		} else {
			Log.e("IAPCLASS", "NO CALL TYPE");
		}
	}

	/**
	 * Routes price results the same way notifyPurchase routes purchases, including logging when no
	 * Unity callback is set.
	 */
	private void notifyProductPrice(String sku, String currencyCode, String price, boolean success) {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeGetProductPrice(sku, currencyCode, price, success);
		} else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null) {
				AdPlugIn.callbackinterfaceforunity.onGetProductPriceListener(sku, currencyCode, price, success);
			} else
				Log.e("IAPCLASS unity", "AdPlugIn.callbackinterfaceforunity == null");
		} else {
			Log.e("IAPCLASS", "NO CALL TYPE");
		}
	}

	/**
	 * Posted to the UI thread by queryInventoryWithSubs. Copies the first skuCount and subsCount
	 * entries into lists and queries both kinds, with results going to inventoryListener.
	 */
	public class QueryInventoryWithSubs implements Runnable {
		private String[] skus;
		private int skuCount;
		private String[] subsSkus;
		private int subsCount;

		public QueryInventoryWithSubs(String[] skus, int skuCount, String[] subsSkus, int subsCount) {
			this.skus = skus;
			this.skuCount = skuCount;
			this.subsSkus = subsSkus;
			this.subsCount = subsCount;
		}

		@Override
		public void run() {
			ArrayList<String> additionalSkuList = new ArrayList<String>();

			for (int i = 0; i < skuCount; i++) {
				additionalSkuList.add(skus[i]);
			}

			ArrayList<String> additionalSubsList = new ArrayList<String>();

			for (int i = 0; i < subsCount; i++) {
				additionalSubsList.add(subsSkus[i]);
			}

			if (null != iabHelper) {
				try {
					iabHelper.queryInventoryDetailsAsync(true, additionalSkuList, additionalSubsList, inventoryListener);//subs
				} catch (IabHelper.IabAsyncInProgressException e) {

				}
			}
		}
	}

	/**
	 * Posted to the UI thread by queryInventory. Works like QueryInventoryWithSubs but passes null
	 * for the subscription list.
	 */
	public class QueryInventoryTask implements Runnable {
		private String[] skus;
		private int skuCount;

		public QueryInventoryTask(String[] skus, int skuCount) {
			this.skus = skus;
			this.skuCount = skuCount;
		}

		@Override
		public void run() {
			ArrayList<String> additionalSkuList = new ArrayList<String>();

			for (int i = 0; i < skuCount; i++) {
				additionalSkuList.add(skus[i]);
			}

			if (null != iabHelper) {
				try {
					iabHelper.queryInventoryDetailsAsync(true, additionalSkuList, null, inventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {

				}
			}
		}
	}
}
