// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
package com.android.billingclient.api;

public final class ConsumeParams {
	final String token;

	private ConsumeParams(String token) {
		this.token = token;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String token;

		public Builder setPurchaseToken(String t) {
			token = t;
			return this;
		}

		public ConsumeParams build() {
			return new ConsumeParams(token);
		}
	}
}
