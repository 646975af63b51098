package com.ixraro.cyisdk.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by goods id (sku).
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** The owned purchase of this sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * A second purchase of the same sku replaces the first, so the map holds at most one purchase
     * per sku.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
