// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
package com.android.billingclient.api;

public final class BillingFlowParams {
	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		/**
		 * The details are dropped here, while Play Billing carries them into the purchase flow.
		 */
		public Builder setSkuDetails(SkuDetails d) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}
}
