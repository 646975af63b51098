// Stand-in for the Facebook SDK's GameRequestDialog (facebook-share): opens the game request
// screen for a result; its answer (the request's id and recipients) reaches the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.StandIn;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.register(StandIn.GAME_REQUEST, callback, new CallbackManager.Reader<Result>() {
			@Override
			public Result read(Intent data) {
				return new Result(data.getStringExtra("request_id"), data.getStringArrayListExtra("to"));
			}
		});
	}

	public void show(GameRequestContent content) {
		Intent intent = StandIn.screen(activity, StandIn.ACTION_GAME_REQUEST)
				.putExtra("message", content.getMessage()).putExtra("data", content.getData());
		// Without recipients the screen here sends the request to every friend of the signed-in
		// person, where the SDK lets the person choose.
		if (content.getRecipients() != null) {
			intent.putStringArrayListExtra("to", new ArrayList<String>(content.getRecipients()));
		}
		StandIn.start(activity, intent, StandIn.GAME_REQUEST);
	}

	public static class Result {
		private final String requestId;
		private final List<String> requestRecipients;

		public Result(String requestId, List<String> requestRecipients) {
			this.requestId = requestId;
			this.requestRecipients = requestRecipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}
}
