// Stand-in for Twitter Kit's TweetComposer (tweet-composer): show() hands the tweet (its text, then
// the URL, and the image) to the Twitter app with a send intent.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

	public static class Builder {
		private final Context context;
		private String text = "";
		private URL url;
		private Uri image;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder url(URL url) {
			this.url = url;
			return this;
		}

		public Builder image(Uri image) {
			this.image = image;
			return this;
		}

		public void show() {
			// Throws without the Twitter app; Twitter Kit falls back to the browser.
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android")
					.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
			if (image != null) {
				intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image);
			} else {
				intent.setType("text/plain");
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
