package com.ixraro.cyisdk.mbi;

import static org.junit.Assert.assertTrue;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.GameActivity;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BiServer;

@RunWith(RobolectricTestRunner.class)
public class MBILogTest {

	private static final String EVENT = "{\"event\":\"level_up\",\"level\":7}";

	@Test
	public void eventsLandInTheirLogsAndReachTheServer() throws Exception {
		// Every test's CYISDKPlatform.init starts BI (the server keeps all their logs), and each start queues a 2 s
		// adwords wait on the one shared BI writer: this game gets a new writer, as a new process would.
		MBILogManager.onDestroy();
		// The install referrer the store left, with a part that has no value.
		SPUtils.setReferrerSP(RuntimeEnvironment.getApplication(), "net=src&cid=42&ag=g7&gclid");
		GameActivity activity = Game.start();
		Game.SDK.printGameEventLog(activity, EVENT);
		MBILogManager.printShareLog(activity, "mbi-test", "", "");
		assertTrue(Game.biLines(activity, "gameevent", EVENT).get(0).contains("localbiappkey"));
		Game.biLines(activity, "share", "mbi-test");
		assertTrue(!BiServer.lines("active").isEmpty() && !BiServer.lines("sdkstart").isEmpty());
		Game.biLines(activity, "adactive", "\u0001search\u000142\u0001g7\u0001");
		// The game inits again: the BI service, bound once more, starts its upload timer anew.
		Game.init(activity);
		Game.SDK.printGameEventLog(activity, "{\"event\":\"again\"}");
		Game.biLines(activity, "gameevent", "again");
		for (String zip : BiServer.zipNames()) {
			assertTrue(zip, zip.startsWith("MBI001_localbiappkey_"));
		}
		MBIServiceManager.getInstance().onDestroy();
	}
}
