// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		/**
		 * The token is ignored here, while Play Billing keeps it and requires it.
		 */
		public Builder setPurchaseToken(String token) {
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams();
		}
	}
}
