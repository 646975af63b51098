// Stand-in for the Facebook SDK's ShareLinkContent (facebook-share): a link to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Has no ShareContent base here, so the SDK's shared fields such as a place id, ref or hashtag are
 * missing.
 */
public final class ShareLinkContent {

	private final Uri imageUrl;
	private final String contentTitle;
	private final String contentDescription;
	private final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		imageUrl = builder.imageUrl;
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
		contentUrl = builder.contentUrl;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public static class Builder {
		private Uri imageUrl;
		private String contentTitle;
		private String contentDescription;
		private Uri contentUrl;

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
