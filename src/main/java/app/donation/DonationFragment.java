/*
 * Donation screen: after connecting it loads the three donation products into the billing table,
 * consumes every completed donation, and marks the user as a donor with a thank-you toast when a
 * purchase arrives.
 */
package app.donation;

import android.widget.TableLayout;

import app.billing.BaseBillingFragment;
import app.billing.SkuIds;
import app.logging.Logger;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class DonationFragment extends BaseBillingFragment {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(DonationFragment.class);

    @Override
    protected void queryProducts() {
        querySkuDetails(CollectionUtility.toList(SkuIds.donationSkus));
    }

    /**
     * Runs after an OK purchase update with the purchased items; an empty list, as when an update
     * holds no completed purchase, changes nothing.
     */
    @Override
    protected void onPurchasesAcknowledged(List<Purchase> purchases) {
        if (!CollectionUtility.isNullOrEmpty(purchases)) {
            AppSettings.setDonor(getContext(), true);
            GuiUtility.showLongToast(getActivity(), getString(R.string.donation_thanks));
        }
    }

    @Override
    protected void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
        populateBillingTable(skuDetails);
    }

    @Override
    protected TableLayout getBillingTable() {
        return (TableLayout) findActivityView(R.id.billing_table);
    }

    /**
     * Always true, so each donation is consumed and the same product can be bought again.
     */
    @Override
    protected boolean isConsumable(Purchase purchase) {
        return true;
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_donation;
    }

    @Override
    protected String getVisitedMessage() {
        return "Visited Donation";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_donation;
    }
}
