// Stand-in for OneStore's in-app payment plugin (com.skplanet.dodo), written from what
// OneStorePayHelper calls. A payment request is answered later on the main thread with the JSON
// body {"result":{"code":..,"message":..,"txid":..,"receipt":..}}: when paid, code "0000", a new
// transaction id and a receipt (Base64 of a JSON naming the transaction, app, product, buyer and
// bpinfo); otherwise code "1001", the user cancelled. It answers unpaid unless a test's own call
// to setPaying(true) makes it charge.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONObject;

public class IapPlugin {

	private static boolean paying;
	private static int requests;

	private final String mode;

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String requestId, String errorCode, String errorMessage);
	}

	private IapPlugin(String mode) {
		this.mode = mode;
	}

	/** mode: "development" or "release". */
	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(mode);
	}

	/** Makes payments go through (true) or end unpaid (false, the default): a test's own call. */
	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	/** Starts a payment and returns its request id; the callback answers on the main thread. */
	public String sendPaymentRequest(final RequestCallback callback, final PaymentParams params) {
		final String requestId;
		final boolean pay;
		synchronized (IapPlugin.class) {
			requestId = "REQ" + (++requests);
			pay = paying;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(params.getAppId()) || TextUtils.isEmpty(params.getProductId())) {
					callback.onError(requestId, "1002", "An app id and a product id are needed.");
					return;
				}
				try {
					JSONObject result = new JSONObject();
					if (pay) {
						String txid = "TX" + System.currentTimeMillis() + requestId;
						JSONObject receipt = new JSONObject().put("txid", txid).put("appid", params.getAppId())
								.put("product_id", params.getProductId()).put("product_name", params.getProductName())
								.put("tid", params.getTid()).put("bpinfo", params.getBpInfo()).put("mode", mode)
								.put("charged_at", System.currentTimeMillis());
						result.put("code", "0000").put("message", "paid").put("txid", txid).put("receipt",
								android.util.Base64.encodeToString(receipt.toString().getBytes("UTF-8"),
										android.util.Base64.NO_WRAP));
					} else {
						result.put("code", "1001").put("message", "The user cancelled the payment.");
					}
					callback.onResponse(new IapResponse(new JSONObject().put("result", result).toString()));
				} catch (Exception e) {
					callback.onError(requestId, "1003", String.valueOf(e.getMessage()));
				}
			}
		});
		return requestId;
	}
}
