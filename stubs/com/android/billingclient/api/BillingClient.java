// Stand-in for Play Billing 3.0's BillingClient: the library is not on Maven Central and no Play Store is here.
// It answers unpaid: it connects, gives details for exactly the SKUs asked (made from their ids), and a purchase
// flow ends without a purchase (USER_CANCELED). Only a test's call to deliverPurchase reports a purchase.
// Callbacks run on the main looper, as the real ones do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
	private static PurchasesUpdatedListener registered;
	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context c) {
		return new Builder();
	}

	/** For tests only: reports a purchase of the given SKU to the listener of the last client built. */
	public static void deliverPurchase(String sku) {
		registered.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(new Purchase(sku)));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void startConnection(BillingClientStateListener l) {
		post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public void endConnection() {}

	public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : p.skus) {
			details.add(new SkuDetails(sku, details.size() + 1));
		}
		post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
	}

	public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
		post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
		post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
	}

	public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
		post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), p.token));
	}

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener l) {
			listener = l;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * Builds without Play Billing's checks. Play Billing throws when no listener is set or
		 * pending purchases are not enabled.
		 */
		public BillingClient build() {
			registered = listener;
			return new BillingClient(listener);
		}
	}
}
