// Stand-in for the Facebook SDK's ShareDialog (facebook-share): opens the share screen for a
// result with a photo or a link; the post's id reaches the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		MessageDialog.register(callbackManager, StandIn.SHARE, callback);
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == SharePhotoContent.class || contentType == ShareLinkContent.class;
	}

	/**
	 * Only each photo's size, or none for a missing bitmap, reaches the screen here; the SDK
	 * shares the bitmaps themselves.
	 */
	public void show(SharePhotoContent content) {
		ArrayList<String> sizes = new ArrayList<String>();
		for (SharePhoto photo : content.getPhotos()) {
			sizes.add(photo.getBitmap() == null ? "none" : photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight());
		}
		StandIn.start(activity, StandIn.screen(activity, StandIn.ACTION_SHARE).putStringArrayListExtra("photos", sizes),
				StandIn.SHARE);
	}

	public void show(ShareLinkContent content) {
		StandIn.start(activity, MessageDialog.link(StandIn.screen(activity, StandIn.ACTION_SHARE), content), StandIn.SHARE);
	}
}
