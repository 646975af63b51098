// Stand-in for the Facebook SDK's MessageDialog (facebook-share): opens the message screen for a
// result with a link; the message's id reaches the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {

	private final Activity activity;

	public MessageDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		register(callbackManager, StandIn.MESSAGE, callback);
	}

	/**
	 * True for link content whatever is installed here; the SDK's canShow also needs the Messenger
	 * app present.
	 */
	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		StandIn.start(activity, link(StandIn.screen(activity, StandIn.ACTION_MESSAGE), content), StandIn.MESSAGE);
	}

	static void register(CallbackManager callbackManager, int requestCode, FacebookCallback<Sharer.Result> callback) {
		callbackManager.register(requestCode, callback, new CallbackManager.Reader<Sharer.Result>() {
			@Override
			public Sharer.Result read(Intent data) {
				return new Sharer.Result(data.getStringExtra("post_id"));
			}
		});
	}

	static Intent link(Intent intent, ShareLinkContent content) {
		return intent.putExtra("link", String.valueOf(content.getContentUrl()))
				.putExtra("title", content.getContentTitle()).putExtra("description", content.getContentDescription())
				.putExtra("image", content.getImageUrl() == null ? null : content.getImageUrl().toString());
	}
}
