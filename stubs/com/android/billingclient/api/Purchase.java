// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
// Made only by BillingClient.deliverPurchase, a test's call.
package com.android.billingclient.api;

public final class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return "token-" + sku;
	}

	/**
	 * Always false here, even after acknowledgePurchase, while Play Billing reports the stored
	 * state.
	 */
	public boolean isAcknowledged() {
		return false;
	}

	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public interface PurchaseState {
		int PURCHASED = 1;
	}
}
