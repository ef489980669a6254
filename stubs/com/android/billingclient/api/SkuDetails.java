// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
// Details made from the SKU id; the n-th SKU asked costs n.00 CHF.
package com.android.billingclient.api;

public final class SkuDetails {
	private final String sku;
	private final int n;

	SkuDetails(String sku, int n) {
		this.sku = sku;
		this.n = n;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return sku.replace('_', ' ');
	}

	public String getDescription() {
		return "Product " + sku;
	}

	public String getPrice() {
		return "CHF " + n + ".00";
	}

	public long getPriceAmountMicros() {
		return n * 1000000L;
	}
}
