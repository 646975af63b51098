package com.ixraro.cyisdk.mbi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.service.MBIService;
import com.ixraro.cyisdk.mbi.util.UploadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BiServer;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MBILogTest {

	@Test
	public void eventsLandInTheirLogsAndReachTheServer() throws Exception {
		LocalServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InitUtil.init(activity);
		Intent intent = new Intent(activity, MBIService.class);
		// Android's part: binding creates the service in this process and hands over its binder.
		MBIService service = Robolectric.buildService(MBIService.class, intent).create().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(activity, MBIService.class), service.onBind(intent));

		MBIServiceManager.getInstance().init(activity, "server1", true, AppInfoUtil.getBIAppKey(),
				AppInfoUtil.getMBIUrl(), null);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		int active = BiServer.lines("active").size();
		int shares = BiServer.lines("share").size();
		MBILogManager.printGameEventLog(activity, "{\"event\":\"level_up\",\"level\":7}");
		MBILogManager.printShareLog(activity, "1", "", "");
		Thread.sleep(500);
		UploadUtils.sendLog(activity);
		Wait.until(() -> BiServer.lines("gameevent").stream().anyMatch(l -> l.contains("level_up"))
				&& BiServer.lines("share").size() == shares + 1);
		String line = BiServer.lines("gameevent").stream().filter(l -> l.contains("level_up")).findFirst().get();
		assertTrue(line, line.contains("{\"event\":\"level_up\",\"level\":7}"));
		assertTrue(line, line.contains("localbiappkey"));
		assertTrue(BiServer.lines("active").size() > active);
		assertTrue(BiServer.zipNames().get(0).startsWith("MBI001_localbiappkey_"));
		MBIServiceManager.getInstance().onDestroy();
	}
}
