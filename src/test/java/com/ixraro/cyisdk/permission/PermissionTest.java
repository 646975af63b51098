package com.ixraro.cyisdk.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.core.callback.PermissionCallback;
import com.ixraro.cyisdk.permission.manager.ISDKPermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	private final List<String> answers = new ArrayList<String>();

	private final PermissionCallback callback = new PermissionCallback() {
		@Override
		public void success() {
			answers.add("success");
		}

		@Override
		public void error() {
			answers.add("error");
		}
	};

	@Test
	public void requestAnswersWithTheUsersChoice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ISDKPermissionManager manager = ISDKPermissionManager.getInstance();
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

		manager.requestPermission(activity, permission, 7, callback);
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The game hands the results to CYISDKPlatform.onRequestPermissionsResult; another request's result is not this one's.
		Game.SDK.onRequestPermissionsResult(8, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		Game.SDK.onRequestPermissionsResult(7, new String[] {permission}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("[error]", answers.toString());

		manager.requestPermission(activity, permission, 7, callback);
		Game.SDK.onRequestPermissionsResult(7, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("[error, success]", answers.toString());

		// Already granted: no question, success at once.
		shadowOf(activity.getApplication()).grantPermissions(permission);
		manager.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9, callback);
		assertEquals("[error, success, success]", answers.toString());
	}
}
