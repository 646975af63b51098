/*
 * Robolectric tests that drive the ISDKPermissionManager singleton against a real Activity and
 * record each PermissionCallback answer in order in the answers list. Android's reply is played
 * back through Game.SDK.onRequestPermissionsResult. The rationale flag in Robolectric's package
 * manager decides the path: a system request when it is off, the SDK's dialog when it is on, and
 * that dialog's positive button is pressed with tapRight. The manager is shared across the tests,
 * but each test builds its own Activity.
 */
package com.ixraro.cyisdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixraro.cyisdk.Game;
import com.ixraro.cyisdk.core.callback.PermissionCallback;
import com.ixraro.cyisdk.permission.constant.PermissionConstants;
import com.ixraro.cyisdk.permission.manager.ISDKPermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	/**
	 * JUnit makes a new test object for each test, so the list starts empty each time and the
	 * asserts can compare its toString, such as "[error, success]".
	 */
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
		// Robolectric records the Activity's last permission request, which shows the manager
		// passed on the caller's code 7 unchanged.
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The game hands the results to CYISDKPlatform.onRequestPermissionsResult; another request's result is not this one's.
		Game.SDK.onRequestPermissionsResult(8, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		// Only this code-7 denial is answered, so the list holds just "error": the grant under
		// code 8 before it added nothing.
		Game.SDK.onRequestPermissionsResult(7, new String[] {permission}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("[error]", answers.toString());

		// Code 7 can be used again once its earlier request has been answered; this grant adds
		// "success".
		manager.requestPermission(activity, permission, 7, callback);
		Game.SDK.onRequestPermissionsResult(7, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("[error, success]", answers.toString());

		// Already granted: no question, success at once.
		shadowOf(activity.getApplication()).grantPermissions(permission);
		// With the permission already granted, the answer arrives before requestPermission
		// returns, and no result is played back.
		manager.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9, callback);
		assertEquals("[error, success, success]", answers.toString());
	}

	/** Taps the latest dialog's right button. */
	private static void tapRight() {
		// performClick runs the button's listener, and idling the main looper then runs whatever
		// that listener posted, before any assert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void setPermissionsAsksFirstAndAnswersItsCaller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ISDKPermissionManager manager = ISDKPermissionManager.getInstance();
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

		// Never asked, so no rationale yet: init's storage request shows the system prompt, no dialog.
		manager.init(activity, "Storage", "Allow storage in settings", "Quit", "OK", true, false);
		// init makes its storage request under the SDK's own code,
		// PermissionConstants.ISDK_PERMISSION_REQUEST_CODE, rather than a code passed in.
		assertEquals(PermissionConstants.ISDK_PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		manager.setPermissions(5, new String[] {permission}, callback);
		// setPermissions takes no activity, and here it is called only after init has been given
		// one; the code-5 grant reaches this callback.
		Game.SDK.onRequestPermissionsResult(5, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("[success]", answers.toString());

		// Denied before: the dialog shows; without the way to settings its right button answers error.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		// With the rationale now on, no system request is answered here; the "error" comes only
		// from pressing the dialog's button.
		manager.setPermissions(5, new String[] {permission}, callback);
		tapRight();
		assertEquals("[success, error]", answers.toString());
	}

	@Test
	public void storageRequestAsksOnceForGoodAndItsNoticeAnswersItsCaller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ISDKPermissionManager manager = ISDKPermissionManager.getInstance();
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		Bundle texts = new Bundle();
		texts.putString("noticeButton", "OK");

		// Denied with "don't ask again" (no rationale): Android answers at once, and storage is not asked again.
		manager.requestSDCardPermission(activity, texts, true, false);
		// Robolectric makes a new PermissionsRequest for each request, so assertSame below shows
		// that the denial started no further request.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		Game.SDK.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertSame(asked, shadowOf(activity).getLastRequestedPermission());

		// Denied before (rationale): the notice shows, its button asks again, and the answer reaches this caller.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		// The rationale makes this call show the notice first; pressing its button requests again
		// under ISDK_PERMISSION_REQUEST_CODE, and the denial played back under that code is
		// answered to this callback.
		manager.showDialogOrRequest(activity, new String[] {permission}, callback);
		tapRight();
		Game.SDK.onRequestPermissionsResult(PermissionConstants.ISDK_PERMISSION_REQUEST_CODE, new String[] {permission}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("[error]", answers.toString());
	}
}
