// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
	final List<String> skus;

	private SkuDetailsParams(List<String> skus) {
		this.skus = skus;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private List<String> skus;

		public Builder setSkusList(List<String> s) {
			skus = s;
			return this;
		}

		/**
		 * The type is ignored here, while Play Billing keeps it and requires it.
		 */
		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skus);
		}
	}
}
