package com.ixraro.cyisdk.pay;

import static com.ixraro.cyisdk.Game.SDK;
import static com.ixraro.cyisdk.game.CYISDKPlatform.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.manager.PayManager;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.PlayStoreApp;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	/** The first answer of an SDK call: its result, or "error CODE"; and how many answers came. */
	static class Answer implements ISDKCallback<String> {
		volatile String value;
		volatile int answers;

		@Override
		public synchronized void onSuccess(String data) {
			value = value == null ? data : value;
			answers++;
		}

		@Override
		public synchronized void onError(ISDKException e) {
			value = value == null ? "error " + e.getErrCode() : value;
			answers++;
		}

		String get() throws Exception {
			Wait.until(() -> value != null);
			return value;
		}
	}

	private InAppBillingService store;
	private GameActivity game;

	@After
	public void unpaid() {
		IapPlugin.setPaying(false);
	}

	/** The game on a phone with the Play Store app (kept in store) or without it, and CYISDKPlatform.init's answer (the billing setup's); then the player logs in. */
	private String setUpBilling(boolean playStore) throws Exception {
		game = Game.open();
		store = PlayStoreApp.install(game.getApplication());
		if (!playStore) {
			shadowOf(game.getPackageManager()).clearIntentFilterForService(
					new ComponentName("com.android.vending", InAppBillingService.class.getName()));
		}
		Answer answer = new Answer();
		SDK.init(game, "pcmg", answer);
		String setup = answer.get();
		Game.guest(game, false);
		return setup;
	}

	/** What the game puts in CYISDKPlatform.pay's Bundle for a goods. */
	private static Bundle goods(String sku, int type) {
		Bundle goods = new Bundle();
		String[] fields = {PROTOCOL_GROUP_ID, "g1", PROTOCOL_ROLE_ID, "r1", PROTOCOL_ROLE_NAME, "Hero", PROTOCOL_PUSH_INFO, "push",
				PROTOCOL_GOODS_ID, "id-" + sku, PROTOCOL_GOODS_REGIST_ID, sku, PROTOCOL_GOODS_NAME, sku, PROTOCOL_GOODS_DESC, "",
				PROTOCOL_GOODS_PRICE, "0.99", PROTOCOL_GOODS_NUM, "1"};
		for (int i = 0; i < fields.length; i += 2) {
			goods.putString(fields[i], fields[i + 1]);
		}
		goods.putInt(PROTOCOL_GOODS_TYPE, type);
		return goods;
	}

	/** Pays with Google Play: the store's purchase screen opens, and its answer (with or without its data) goes back to the game. */
	private Answer buy(Bundle goods, boolean withData) throws Exception {
		Answer answer = new Answer();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] screen = new Intent[1];
		SDK.pay(game, goods, answer);
		Wait.until(() -> answer.value != null || (screen[0] = app.getNextStartedActivity()) != null);
		if (screen[0] != null) {
			ShadowActivity buy = shadowOf(Robolectric.buildActivity(InAppBillingService.BuyActivity.class, screen[0]).setup().get());
			shadowOf(game).callOnActivityResult(shadowOf(game).getLastIntentSenderRequest().requestCode,
					buy.getResultCode(), withData ? buy.getResultIntent() : null);
		}
		return answer;
	}

	private Answer patch() throws Exception {
		Answer answer = new Answer();
		SDK.patch(game, answer);
		return answer;
	}

	private List<String> owned(String type) throws Exception {
		return store.getPurchases(3, game.getPackageName(), type, null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	/** How many answers a purchase gave, once the store has consumed it. */
	private int answersOnceConsumed(Answer answer) throws Exception {
		Wait.until(() -> owned("inapp").isEmpty());
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		return answer.answers;
	}

	private static String ids(String details) throws Exception {
		JSONArray list = new JSONArray(details);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).getString("productId") + " " + list.getJSONObject(i).getString("price"));
		}
		return ids.toString();
	}

	@Test
	public void billingSetupAnswersSuccess() throws Exception {
		assertEquals("Setup successful.", setUpBilling(true));
	}

	@Test
	public void goodsComeFromTheServerAndTheirDetailsFromTheStore() throws Exception {
		setUpBilling(true);
		Answer list = new Answer();
		SDK.getGoodsList(game, "4002", list);
		JSONObject pass = new JSONArray(list.get()).getJSONObject(3);
		assertEquals("Monthly Pass 4.99 11", pass.getString("goods_name") + " " + pass.getString("goods_price") + " " + pass.getInt("type"));

		Answer details = new Answer();
		SDK.getLocalGoodsList(game, "4002", details);
		assertEquals("[gem_60 $0.99, gem_330 $4.99, gem_1200 $14.99]", ids(details.get()));
		ArrayList<String> asked = new ArrayList<String>(Arrays.asList("gem_330", "monthly_pass"));
		Answer inApp = new Answer();
		SDK.getLocalGoodsWithRegistID(game, asked, inApp);
		assertEquals("[gem_330 $4.99]", ids(inApp.get()));
		Answer subs = new Answer();
		SDK.getSubItemsWithRegistID(game, asked, subs);
		assertEquals("[monthly_pass $4.99]", ids(subs.get()));
	}

	@Test
	public void payWithGooglePlayIsCancelledUnlessTheStoreCharges() throws Exception {
		setUpBilling(true);
		assertEquals("error 90002", buy(goods("gem_60", 1), true).get());

		InAppBillingService.setPaying(true);
		Answer paid = buy(goods("gem_60", 1), true);
		JSONObject gems = new JSONObject(paid.get());
		assertEquals("gem_60", gems.getString("productId"));
		assertTrue(gems.getString("developerPayload").startsWith("ORD"));
		// One answer and one paid BI pay line (status 1, the price, the payer) for one purchase.
		assertEquals(1, answersOnceConsumed(paid));
		String line = "\u00011\u00010.99\u0001" + AccountManager.isdk_accountInfo.getCyId() + "\u0001";
		assertEquals(1, Game.biLines(game, "rechargebut", line).size());
		// A goods the game sends without a price: still answered, its BI line with 0.
		Bundle noPrice = goods("gem_60", 1);
		noPrice.remove(PROTOCOL_GOODS_PRICE);
		assertEquals("gem_60", new JSONObject(buy(noPrice, true).get()).getString("productId"));
		JSONObject pass = new JSONObject(buy(goods("monthly_pass", 11), true).get());
		assertEquals("monthly_pass", pass.getString("productId"));
		assertEquals("[monthly_pass]", owned("subs").toString());
	}

	@Test
	public void patchVerifiesAndConsumesWhatIsOwned() throws Exception {
		setUpBilling(true);
		assertEquals("", patch().get());

		// The store charges but its answer comes back without data: an error, and the gems stay owned.
		InAppBillingService.setPaying(true);
		assertEquals("error 99999", buy(goods("gem_330", 1), false).get());
		assertEquals("error 7", buy(goods("gem_330", 1), true).get());
		Answer patched = patch();
		assertEquals("gem_330", new JSONObject(patched.get()).getString("productId"));
		assertEquals(1, answersOnceConsumed(patched));
	}

	@Test
	public void payWithOneStoreAnswersTheServersVerdictOnlyWhenPaid() throws Exception {
		// CYISDKPlatform pays with Google Play only: OneStore is PayManager's own
		LocalServer.start();
		PayEntity goods = new PayEntity("10001", "g1", "r1", "Hero", "push", "id-gem_60", "gem_60", "gem_60", "", "0.99", "1", "2001", "1");
		Answer unpaid = new Answer();
		PayManager.getInstance().payWithOneStore(RuntimeEnvironment.getApplication(), goods, unpaid);
		assertEquals("error 200", unpaid.get());

		IapPlugin.setPaying(true);
		Answer paid = new Answer();
		PayManager.getInstance().payWithOneStore(RuntimeEnvironment.getApplication(), goods, paid);
		JSONObject verdict = new JSONObject(paid.get());
		assertEquals("success gem_60", verdict.getString("message") + " " + verdict.getString("goods_register_id"));
	}

	@Test
	public void withoutThePlayStoreSetupFailsAndStoreCallsAreRefused() throws Exception {
		assertEquals("error 89997", setUpBilling(false));
		Answer details = new Answer();
		SDK.getLocalGoodsWithRegistID(game, new ArrayList<String>(Arrays.asList("gem_60")), details);
		assertEquals("error 99999", details.get());
		assertEquals("error 99999", buy(goods("gem_60", 1), true).get());
	}

	@Test
	public void serverRefusesUnknownGoodsAndAPaidOrderUsedAgain() throws Exception {
		setUpBilling(true);
		assertEquals("error 400", buy(goods("gem_9999", 1), true).get());

		InAppBillingService.setPaying(true);
		String order = new JSONObject(buy(goods("gem_60", 1), true).get()).getString("developerPayload");
		Wait.until(() -> owned("inapp").isEmpty());
		// A second purchase in the store that carries the paid order: the server refuses it, and it stays owned.
		PendingIntent again = store.getBuyIntent(3, game.getPackageName(), "gem_60", "inapp", order).getParcelable("BUY_INTENT");
		Robolectric.buildActivity(InAppBillingService.BuyActivity.class, shadowOf(again).getSavedIntent()).setup();
		assertEquals("error 409", patch().get());
		assertEquals("[gem_60]", owned("inapp").toString());
	}
}
