// Stand-in for the billing side of Google Play's store app: the binder its in-app billing service
// hands out, and its purchase screen (BuyActivity). Goods details come from the catalogue it is
// made with; owned purchases are kept in memory and signed with the store's own key. The purchase
// screen answers "cancelled" (not paid) unless a test's own call to setPaying(true) makes it charge.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_UNAVAILABLE = 4;
	private static final int DEVELOPER_ERROR = 5;
	private static final int ITEM_ALREADY_OWNED = 7;
	private static final int ITEM_NOT_OWNED = 8;

	/** The store whose purchase screen is open: the one made last. */
	private static InAppBillingService current;

	private final Context context;
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	/** Owned purchases by purchase token: {type, sku, data, signature}. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	/**
	 * A fresh key for each store, so signatures verify only against it, unlike Google Play, which
	 * signs with the app's own licence key.
	 */
	private final KeyPair key;
	private boolean paying;
	private int buyIntents;
	private int purchases;

	/** catalogue: the goods details, each with productId, type ("inapp" or "subs"), price, title, ... */
	public InAppBillingService(Context context, JSONArray catalogue) throws Exception {
		this.context = context.getApplicationContext();
		for (int i = 0; i < catalogue.length(); i++) {
			JSONObject item = catalogue.getJSONObject(i);
			goods.put(item.getString("productId"), item);
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		key = generator.generateKeyPair();
		current = this;
	}

	/** Makes the purchase screen charge (true) or answer "cancelled" (false, the default): a test's own call. */
	public static void setPaying(boolean pay) {
		synchronized (current) {
			current.paying = pay;
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (ids == null || ids.size() > 20) {
			answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
			return answer;
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String id : ids) {
			JSONObject item = goods.get(id);
			if (item != null && item.optString("type").equals(type)) {
				details.add(item.toString());
			}
		}
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		JSONObject item = goods.get(sku);
		if (item == null || !item.optString("type").equals(type)) {
			answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
			return answer;
		}
		if (ownedToken(sku) != null) {
			answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
			return answer;
		}
		Intent buy = new Intent(context, BuyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
				.putExtra("developerPayload", developerPayload);
		answer.putInt("RESPONSE_CODE", OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++buyIntents, buy,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			if (purchase.optString("type").equals(type)) {
				skus.add(purchase.optString("sku"));
				data.add(purchase.optString("data"));
				signatures.add(purchase.optString("signature"));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		JSONObject purchase = owned.get(purchaseToken);
		if (purchase == null || !"inapp".equals(purchase.optString("type"))) {
			return ITEM_NOT_OWNED;
		}
		owned.remove(purchaseToken);
		return OK;
	}

	private String ownedToken(String sku) {
		for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
			if (entry.getValue().optString("sku").equals(sku)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/** The purchase screen's answer to a buy intent: the signed purchase, or null when not paid. */
	synchronized Intent charge(Intent buy) throws Exception {
		if (!paying) {
			return null;
		}
		String sku = buy.getStringExtra("sku");
		String type = buy.getStringExtra("type");
		if (ownedToken(sku) != null) {
			return new Intent().putExtra("RESPONSE_CODE", ITEM_ALREADY_OWNED);
		}
		String token = UUID.randomUUID().toString();
		JSONObject data = new JSONObject().put("orderId", "GPA.0000-" + (++purchases))
				.put("packageName", buy.getStringExtra("packageName")).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", buy.getStringExtra("developerPayload")).put("purchaseToken", token);
		if ("subs".equals(type)) {
			data.put("autoRenewing", true);
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(data.toString().getBytes("UTF-8"));
		String signature = android.util.Base64.encodeToString(signer.sign(), android.util.Base64.NO_WRAP);
		owned.put(token, new JSONObject().put("type", type).put("sku", sku).put("data", data.toString())
				.put("signature", signature));
		return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data.toString())
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/** The store's purchase screen: it answers at once, charged or cancelled. */
	public static class BuyActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent answer = null;
			try {
				answer = current.charge(getIntent());
			} catch (Exception e) {
				answer = new Intent().putExtra("RESPONSE_CODE", 6);
			}
			setResult(answer == null ? RESULT_CANCELED : RESULT_OK, answer);
			finish();
		}
	}
}
