package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixraro.cyisdk.Wait;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InitUtilTest {

	@Test
	public void initReadsSettingsResourcesAndDeviceIdThenAnswers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final AtomicReference<String> answer = new AtomicReference<String>();
		InitUtil.init(context, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				answer.set(result);
			}

			@Override
			public void onError(ISDKException error) {
				answer.set("error " + error.getErrCode());
			}
		});
		Wait.until(() -> answer.get() != null);
		assertFalse(answer.get().startsWith("error"));
		assertTrue(InitUtil.isInitFinished());
		assertEquals(0, AppInfoUtil.getReleaseType());
		assertEquals("http://127.0.0.1:18080/billing", AppInfoUtil.getUrlBilling());
		assertEquals("4002", AppInfoUtil.getChannelID());
		assertEquals("Rate now", context.getString(ResourcesUtil.getString("isdk_core_google_play_yes")));
		assertFalse(SystemUtils.getMBIDeviceId(context).isEmpty());
	}

	@Test
	public void deviceIdsAreKeptAndRenewedOnlyWhenAsked() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", SystemUtils.getMBIDeviceId(context));
		final AtomicReference<String> answer = new AtomicReference<String>();
		InitUtil.init(context, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String result) {
				answer.set(result);
			}

			@Override
			public void onError(ISDKException error) {
				answer.set("error");
			}
		});
		Wait.until(() -> answer.get() != null);
		String deviceId = SystemUtils.getMBIDeviceId(context);
		assertEquals(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), deviceId);
		String regId = SystemUtils.getRegDeviceId(context, false);
		assertTrue(regId.startsWith(deviceId + "@"));
		assertEquals(regId, SystemUtils.getRegDeviceId(context, false));
		String renewed = SystemUtils.getRegDeviceId(context, true);
		assertTrue(renewed.startsWith(deviceId + "@") && !renewed.equals(regId));
		assertEquals(renewed, SystemUtils.getRegDeviceId(context, false));
	}
}
