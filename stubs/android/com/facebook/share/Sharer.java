// Stand-in for the Facebook SDK's Sharer (facebook-share): the result of a share.
package com.facebook.share;

public final class Sharer {

	private Sharer() {
	}

	public static class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
