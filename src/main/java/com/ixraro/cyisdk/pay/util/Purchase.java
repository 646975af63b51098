/*
 * Holds one purchase as the billing service reports it. It keeps the raw JSON and the signature
 * exactly as passed in, and reads the sku and the purchase token out of that JSON once, when the
 * object is built. The getters only return these fields.
 */
package com.ixraro.cyisdk.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON (INAPP_PURCHASE_DATA) and signature.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;

    /**
     * Throws JSONException when the text is not a JSON object. A missing productId or
     * purchaseToken becomes "" through optString.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    String getItemType() {
        return mItemType;
    }

    String getToken() {
        return mToken;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
