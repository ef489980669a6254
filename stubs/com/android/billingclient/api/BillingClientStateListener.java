// Part of the Play Billing stand-in (the library is not on Maven Central and no Play Store is here); see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult result);

	void onBillingServiceDisconnected();
}
