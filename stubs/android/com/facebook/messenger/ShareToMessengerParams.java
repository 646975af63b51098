// Stand-in for the Messenger SDK's ShareToMessengerParams (fb-messenger-sdk): the media to share.
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {

	final Uri uri;
	final String mimeType;

	private ShareToMessengerParams(Uri uri, String mimeType) {
		this.uri = uri;
		this.mimeType = mimeType;
	}

	public static Builder newBuilder(Uri uri, String mimeType) {
		return new Builder(uri, mimeType);
	}

	/**
	 * Lacks the metadata and external URI setters of the SDK's builder.
	 */
	public static class Builder {
		private final Uri uri;
		private final String mimeType;

		Builder(Uri uri, String mimeType) {
			this.uri = uri;
			this.mimeType = mimeType;
		}

		public ShareToMessengerParams build() {
			return new ShareToMessengerParams(uri, mimeType);
		}
	}
}
