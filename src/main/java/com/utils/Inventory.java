/*
 * Holds what queryType found for IabHelper's listeners. Both maps are keyed by SKU, and the
 * package-private adders let only code in this package fill them. A lookup for an unknown SKU
 * returns null.
 */
package com.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a query found: product details and owned purchases, by SKU. */
public class Inventory {
    /**
     * In-app and subscription entries share each map, so two products with the same SKU would
     * overwrite each other.
     */
    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Filters by type because one inventory holds both kinds. The order follows HashMap iteration,
     * and the list is empty if nothing of that type is owned.
     */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<String>();
        for (Purchase p : mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                skus.add(p.getSku());
            }
        }
        return skus;
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
