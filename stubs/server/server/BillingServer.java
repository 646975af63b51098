// Part of the replacement back end (see LocalServer): billing under /billing, every call
// header-signed as HttpUtil signs. The goods list comes from data/billing_goods.json. An order is
// made for a known goods and an account through one channel and kept in memory, with the orderSign
// that pay/helper/BaseHelper checks. A Google Play receipt (Base64 of {"data": purchase JSON,
// "sign": signature}) or a OneStore purchase is accepted once, and only for an order this server
// made for that goods and account through the same channel.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class BillingServer {

	/** Orders by id: account, goods, channel, and once accepted the purchase that paid it. */
	private static final Map<String, JSONObject> ORDERS = new HashMap<String, JSONObject>();
	private static JSONArray goods;

	private BillingServer() {
	}

	interface Call {
		void handle(HttpExchange exchange, JSONObject body, String channel) throws Exception;
	}

	static void register(HttpServer server) throws Exception {
		goods = new JSONArray(LocalServer.data("billing_goods.json"));
		server.createContext("/billing/cyou/goods/getGoodsList.json", LocalServer.safe(exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			if (!LocalServer.signed(exchange, query == null ? "" : query)) {
				LocalServer.refuse(exchange, 403, "bad sign");
				return;
			}
			LocalServer.json(exchange, 200, goods);
		}));
		server.createContext("/billing/cyou/order/createOrder.json", post(BillingServer::createOrder));
		server.createContext("/billing/cyou/order/verifyOrder.json", post(BillingServer::verifyOrder));
		server.createContext("/billing/cyou/order/verifyForOneStore.json", post(BillingServer::verifyOneStore));
	}

	/** A signed JSON POST, handed on with its body and channel_id header. */
	private static com.sun.net.httpserver.HttpHandler post(Call call) {
		return LocalServer.safe(exchange -> {
			String body = new String(LocalServer.body(exchange), StandardCharsets.UTF_8);
			String channel = exchange.getRequestHeaders().getFirst("channel_id");
			if (!"POST".equals(exchange.getRequestMethod()) || !LocalServer.signed(exchange, body) || channel == null) {
				LocalServer.refuse(exchange, 403, "bad sign");
				return;
			}
			JSONObject json;
			try {
				json = new JSONObject(body);
			} catch (Exception e) {
				LocalServer.refuse(exchange, 400, "bad body");
				return;
			}
			synchronized (ORDERS) {
				call.handle(exchange, json, channel);
			}
		});
	}

	private static void createOrder(HttpExchange exchange, JSONObject body, String channel) throws Exception {
		String account = body.optString("account_id");
		String sku = body.optString("goods_register_id");
		if (account.isEmpty() || goodsRow(sku) == null) {
			LocalServer.refuse(exchange, 400, account.isEmpty() ? "no account" : "unknown goods " + sku);
			return;
		}
		String orderId = String.format("ORD%06d", ORDERS.size() + 1);
		ORDERS.put(orderId, new JSONObject().put("account", account).put("goods", sku).put("channel", channel));
		String sign = LocalServer.md5Hex(LocalServer.md5Hex(account + "|" + orderId + "|" + channel).substring(0, 10));
		LocalServer.json(exchange, 200, new JSONObject().put("order_id", orderId).put("orderSign", sign));
	}

	private static void verifyOrder(HttpExchange exchange, JSONObject body, String channel) throws Exception {
		JSONObject purchase;
		String sign;
		try {
			JSONObject receipt = new JSONObject(decode(body.getString("receipt")));
			purchase = new JSONObject(receipt.getString("data"));
			sign = receipt.optString("sign");
		} catch (Exception e) {
			LocalServer.refuse(exchange, 400, "bad receipt");
			return;
		}
		String sku = purchase.optString("productId");
		if (sign.isEmpty() || purchase.optInt("purchaseState", -1) != 0 || !sku.equals(body.optString("goods_register_id"))) {
			LocalServer.refuse(exchange, 403, "receipt is not a purchase of " + body.optString("goods_register_id"));
			return;
		}
		accept(exchange, purchase.optString("developerPayload"), body.optString("account_id"), sku, channel,
				purchase.optString("purchaseToken"));
	}

	private static void verifyOneStore(HttpExchange exchange, JSONObject body, String channel) throws Exception {
		JSONObject purchase;
		JSONObject receipt;
		String signature = URLDecoder.decode(body.optString("signature"), StandardCharsets.UTF_8);
		try {
			purchase = new JSONObject(decode(body.getString("purchase")));
			receipt = new JSONObject(decode(signature));
		} catch (Exception e) {
			LocalServer.refuse(exchange, 400, "bad purchase");
			return;
		}
		String sku = body.optString("goods_register_id");
		String txid = body.optString("txid");
		String orderId = purchase.optString("order_id");
		boolean matches = sku.equals(purchase.optString("product_id")) && sku.equals(receipt.optString("product_id"))
				&& txid.equals(purchase.optString("txid")) && txid.equals(receipt.optString("txid"))
				&& orderId.equals(receipt.optString("bpinfo"))
				&& body.optString("tstore_app_code").equals(receipt.optString("appid"))
				&& signature.equals(URLDecoder.decode(purchase.optString("signdata"), StandardCharsets.UTF_8));
		if (!matches) {
			LocalServer.refuse(exchange, 403, "purchase and receipt do not match");
			return;
		}
		accept(exchange, orderId, body.optString("account_id"), sku, channel, txid);
	}

	/** Marks the order paid by this purchase, if it is an unpaid order made for this account, goods and channel. */
	private static void accept(HttpExchange exchange, String orderId, String account, String sku, String channel,
			String purchase) throws Exception {
		JSONObject order = ORDERS.get(orderId);
		if (order == null) {
			LocalServer.refuse(exchange, 404, "unknown order " + orderId);
		} else if (!order.getString("account").equals(account) || !order.getString("goods").equals(sku)
				|| !order.getString("channel").equals(channel)) {
			LocalServer.refuse(exchange, 403, "order " + orderId + " was made for other goods or another account");
		} else if (order.has("paid_by")) {
			LocalServer.refuse(exchange, 409, "order " + orderId + " is already paid");
		} else {
			order.put("paid_by", purchase);
			LocalServer.json(exchange, 200, new JSONObject().put("message", "success").put("order_id", orderId)
					.put("goods_register_id", sku));
		}
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	private static JSONObject goodsRow(String sku) throws Exception {
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("goods_register_id").equals(sku)) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}
}
