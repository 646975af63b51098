// Stand-in for OneStore's payment request parameters (com.skplanet.dodo.helper), as
// OneStorePayHelper builds them: app id, product id, product name, buyer (tid) and bpinfo.
package com.skplanet.dodo.helper;

public class PaymentParams {

	private final String appId;
	private final String productId;
	private final String productName;
	private final String tid;
	private final String bpInfo;

	private PaymentParams(Builder b) {
		appId = b.appId;
		productId = b.productId;
		productName = b.productName;
		tid = b.tid;
		bpInfo = b.bpInfo;
	}

	public String getAppId() {
		return appId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getTid() {
		return tid;
	}

	public String getBpInfo() {
		return bpInfo;
	}

	public static class Builder {
		private final String appId;
		private final String productId;
		private String productName;
		private String tid;
		private String bpInfo;

		public Builder(String appId, String productId) {
			this.appId = appId;
			this.productId = productId;
		}

		public Builder addProductName(String name) {
			productName = name;
			return this;
		}

		public Builder addTid(String tid) {
			this.tid = tid;
			return this;
		}

		public Builder addBpInfo(String bpInfo) {
			this.bpInfo = bpInfo;
			return this;
		}

		public PaymentParams build() {
			return new PaymentParams(this);
		}
	}
}
