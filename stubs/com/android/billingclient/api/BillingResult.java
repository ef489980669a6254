// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
package com.android.billingclient.api;

public final class BillingResult {
	private final int code;

	BillingResult(int code) {
		this.code = code;
	}

	public int getResponseCode() {
		return code;
	}
}
