/*
 * Robolectric tests of the banner dialog opened by Game.SDK.showBanner, whose list comes from
 * BannerServer and whose images are loaded over HTTP. The first test uses the server's default
 * list. It checks link opening, the handoff of gameJson to the callback, image recycling on close,
 * and hiding for the day. The other tests set their own list with BannerServer.setBanners and
 * reset it to null in finally. They cover empty and broken entries, and an image that arrives
 * after its banner was closed. The private helpers build lists and URLs and read the dialog's
 * current bitmap.
 */
package com.ixraro.cyisdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.Wait;
import com.ixraro.isdk.banner.R;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import server.BannerServer;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void bannersShowInTurnHandOnGameJsonAndStayHiddenForTheDay() throws Exception {
		Activity activity = Game.start();
		final List<String> messages = new ArrayList<String>();
		// The callback collects each gameJson string handed to the game.
		Game.SDK.showBanner(activity, msg -> messages.add(msg));
		// Waits for both the dialog and its image, since the image loads after the dialog opens.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null
				&& ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imgview)).getDrawable() != null);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = dialog.findViewById(R.id.imgview);
		assertEquals(64, image.getDrawable().getIntrinsicWidth());

		// The first banner (type 2, forced: no "Don't show today") opens its link.
		CheckBox today = dialog.findViewById(R.id.checkbox);
		// A forced banner hides the Don't show today box.
		assertEquals(View.GONE, today.getVisibility());
		image.performClick();
		assertEquals("market://details?id=com.zenlanor.pcmg.gp",
				waitForStart(activity).getDataString());

		// Close: the second banner (type 3, not forced) hands its gameJson to the game. The first
		// image is recycled only once the second has taken its place.
		Bitmap first = shown(dialog);
		dialog.findViewById(R.id.buttonclose).performClick();
		assertNotSame(first, shown(dialog));
		assertTrue(first.isRecycled());
		Wait.until(() -> true);
		// The second banner is not forced, so the box shows.
		assertEquals(View.VISIBLE, today.getVisibility());
		image.performClick();
		// Its gameJson reaches the callback, and the collected list prints as that single JSON
		// array text.
		assertEquals("[{\"event\":\"open_shop\",\"goods\":\"gem_pack_1\"}]", messages.toString());

		// "Don't show today" and closing the last one: no banner until tomorrow.
		today.setChecked(true);
		dialog.findViewById(R.id.buttonclose).performClick();
		assertTrue(!dialog.isShowing());
		// Counts the shown dialogs so the next showBanner can be checked to open none.
		int shown = ShadowDialog.getShownDialogs().size();
		Game.SDK.showBanner(activity, msg -> messages.add(msg));
		// A fixed sleep gives the request time to finish, since there is nothing shown to wait for
		// when no dialog should appear.
		Thread.sleep(500);
		Wait.until(() -> true);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void emptyAndBadListsShowWhatTheyCanAndCrashNothing() throws Exception {
		// Thread-safe because uncaught exceptions may be reported from background threads. The
		// previous default handler is restored in finally.
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			Activity activity = Game.start();
			final List<String> messages = new ArrayList<String>();
			// No banner at all: the dialog closes at once.
			assertFalse(show(activity, new JSONArray(), messages).isShowing());

			// An entry without "isForced" is skipped: the next one is shown first.
			JSONObject broken = banner(1, img("banner1.png"), true);
			// Without isForced this entry is the broken one, so banner id 2 must be the one shown.
			broken.remove("isForced");
			final Dialog one = show(activity, new JSONArray().put(broken).put(banner(2, img("banner2.png"), false)), messages);
			Wait.until(() -> shown(one) != null);
			one.findViewById(R.id.imgview).performClick();
			// The tapped banner handed over its gameJson, its id as text.
			assertEquals("[2]", messages.toString());

			// Image URLs without a scheme: both banners show, without images.
			final Dialog two = show(activity, new JSONArray().put(banner(3, "banner1.png", true)).put(banner(4, "banner2.png", false)), messages);
			final CheckBox today = two.findViewById(R.id.checkbox);
			// The wait also stops on a crash, so a failure appears in the crashes assert rather
			// than as a timeout.
			Wait.until(() -> today.getVisibility() == View.GONE || !crashes.isEmpty());
			two.findViewById(R.id.buttonclose).performClick();
			Thread.sleep(200);
			Wait.until(() -> true);
			// After closing, the second, unforced banner shows the box, and no thread may have
			// crashed.
			assertEquals(View.VISIBLE, today.getVisibility());
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			BannerServer.setBanners(null);
		}
	}

	@Test
	public void anImageThatComesAfterItsBannerOpenedIsShown() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port. Each request is held until release counts down,
		// so the test decides when the image arrives.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The path is relative to the working directory and names the same file the local
			// server uses.
			byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/banner2.png"));
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		slow.start();
		try {
			Activity activity = Game.start();
			// Banner 2's image comes from the slow server, while banners 1 and 3 load from the
			// local server.
			final Dialog dialog = show(activity, new JSONArray().put(banner(1, img("banner1.png"), false))
					.put(banner(2, "http://127.0.0.1:" + slow.getAddress().getPort() + "/banner2.png", false))
					.put(banner(3, img("banner2.png"), false)), new ArrayList<String>());
			Wait.until(() -> shown(dialog) != null);
			// Closed before the second image came: it shows when it comes, and the third banner
			// then shows its own.
			dialog.findViewById(R.id.buttonclose).performClick();
			// After closing, the second banner shows no image while its request is still held.
			Wait.until(() -> shown(dialog) == null);
			release.countDown();
			Wait.until(() -> shown(dialog) != null);
			final Bitmap second = shown(dialog);
			dialog.findViewById(R.id.buttonclose).performClick();
			// The third banner must replace the late image with its own.
			Wait.until(() -> shown(dialog) != null && shown(dialog) != second);
		} finally {
			// Counted down again so a handler still waiting is freed before the server stops.
			release.countDown();
			slow.stop(0);
			BannerServer.setBanners(null);
		}
	}

	/** Has the server answer list, opens the banners and returns their dialog. */
	private static Dialog show(Activity activity, JSONArray list, final List<String> messages) throws Exception {
		// The dialog count is taken before the call, so the wait ends only once a new dialog
		// shows. That latest dialog is returned.
		BannerServer.setBanners(list);
		final int before = ShadowDialog.getShownDialogs().size();
		Game.SDK.showBanner(activity, msg -> messages.add(msg));
		Wait.until(() -> ShadowDialog.getShownDialogs().size() > before);
		return ShadowDialog.getLatestDialog();
	}

	/** A banner of type 3 that hands its id to the game. */
	private static JSONObject banner(int id, String image, boolean forced) throws Exception {
		// urlAnd is empty and gameJson is the id as text, which the message checks compare
		// against.
		return new JSONObject().put("id", id).put("image", image).put("isForced", forced).put("type", 3)
				.put("urlAnd", "").put("gameJson", String.valueOf(id));
	}

	private static String img(String name) {
		// An image URL under /banner/img/ on the local server.
		return LocalServer.BASE + "/banner/img/" + name;
	}

	private static Bitmap shown(Dialog dialog) {
		Drawable drawable = ((ImageView) dialog.findViewById(R.id.imgview)).getDrawable();
		// Null while the view has no image yet. The cast expects the loaded drawable to be a
		// BitmapDrawable.
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}

	private static android.content.Intent waitForStart(Activity activity) throws Exception {
		final android.content.Intent[] started = new android.content.Intent[1];
		// getNextStartedActivity removes what it returns, so the intent is kept in the array the
		// moment it appears.
		Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		return started[0];
	}
}
