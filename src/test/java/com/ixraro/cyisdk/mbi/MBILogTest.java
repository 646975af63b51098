package com.ixraro.cyisdk.mbi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BiServer;

@RunWith(RobolectricTestRunner.class)
public class MBILogTest {

	private static final String EVENT = "{\"event\":\"level_up\",\"level\":7}";

	@Test
	public void eventsLandInTheirLogsAndReachTheServer() throws Exception {
		// Every test's CYISDKPlatform.init starts BI (the server keeps all their logs), and each start queues a 2 s
		// adwords wait on the one shared BI writer: this game gets a new writer, as a new process would.
		MBILogManager.onDestroy();
		Activity activity = Game.start();
		Game.SDK.printGameEventLog(activity, EVENT);
		MBILogManager.printShareLog(activity, "mbi-test", "", "");
		assertTrue(Game.biLines(activity, "gameevent", EVENT).get(0).contains("localbiappkey"));
		Game.biLines(activity, "share", "mbi-test");
		assertTrue(!BiServer.lines("active").isEmpty() && !BiServer.lines("sdkstart").isEmpty());
		for (String zip : BiServer.zipNames()) {
			assertTrue(zip, zip.startsWith("MBI001_localbiappkey_"));
		}
		MBIServiceManager.getInstance().onDestroy();
	}
}
