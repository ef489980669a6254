/*
 * Premium screen that loads the three premium-access products into the billing table and consumes
 * every completed purchase; it takes no action of its own when purchases arrive.
 */
package app.premium;

import android.widget.TableLayout;

import app.billing.BaseBillingFragment;
import app.billing.SkuIds;
import app.logging.Logger;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class PremiumFragment extends BaseBillingFragment {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(PremiumFragment.class);

    @Override
    protected void queryProducts() {
        querySkuDetails(CollectionUtility.toList(SkuIds.premiumSkus));
    }

    @Override
    protected void onPurchasesAcknowledged(List<Purchase> purchases) {
    }

    /**
     * Rows are built directly from the price-sorted list, one per product returned.
     */
    @Override
    protected void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
        populateBillingTable(skuDetails);
    }

    @Override
    protected TableLayout getBillingTable() {
        return (TableLayout) findActivityView(R.id.billing_table);
    }

    /**
     * Returning true sends every premium purchase to consumePurchase instead of
     * acknowledgePurchase.
     */
    @Override
    protected boolean isConsumable(Purchase purchase) {
        return true;
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_billing;
    }

    @Override
    protected String getVisitedMessage() {
        return "Visited Billing";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_premium;
    }
}
