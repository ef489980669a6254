/*
 * Base fragment that connects to the Play Billing service when its view is created, loads product
 * details, shows one clickable row per product and settles completed purchases. Control runs from
 * onViewCreated through startConnection and reconnect to onBillingSetupFinished; a successful
 * setup calls the subclass's queryProducts, which in the subclasses shown calls querySkuDetails,
 * whose answer reaches onSkuDetailsLoaded and then populateBillingTable. A row click launches the
 * purchase flow, and results arrive in onPurchasesUpdated, which consumes or acknowledges each
 * purchased item according to isConsumable. The connected flag, retry counters and three maps are
 * state shared across these callbacks, and the client is ended in onStop.
 */
package app.billing;

import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import app.logging.Logger;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.basic_gui.BaseFragment;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.HtmlUtility;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBillingFragment extends BaseFragment implements BillingClientStateListener {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(BaseBillingFragment.class);

    /**
     * Caps attempts in populateBillingTable: a fifth consecutive failure stops retrying.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Per purchase token this allows the initial consume plus up to four retries, so at most five
     * consumeAsync calls for one token.
     */
    private static final int MAX_CONSUME_ATTEMPT_COUNT = 5;
    /**
     * Guards the connected flag, which billing callbacks write and querySkuDetails reads; it is
     * static, so one lock is shared by every instance.
     */
    private static final Object LOCK = new Object();

    private BillingClient billingClient;
    private boolean connected = false;
    /**
     * Counts consecutive failed setups; it is reset to zero on success, and a nonzero value makes
     * reconnect sleep before trying again.
     */
    private int retryCount = 0;
    private int tableRetryCount = 0;
    /**
     * Maps SKU id to its details from successful queries; a later response for the same id
     * replaces the entry, and entries are never removed.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Maps purchase token to purchase for consumes still outstanding, so retryConsume can resend
     * them; an entry is removed only after a successful consume.
     */
    private final Map<String, Purchase> purchaseMap = new HashMap<>();
    /**
     * Counts failed consumes per token, and is cleared together with purchaseMap on success.
     */
    private final Map<String, Integer> consumeAttempts = new HashMap<>();

    /**
     * Hooks for subclasses: queryProducts runs after every successful connection, the onSkuDetails
     * pair after the SKU query, and isConsumable decides consume versus acknowledge for each
     * purchase.
     */
    protected abstract void queryProducts();
    protected abstract void onPurchasesAcknowledged(List<Purchase> purchases);
    protected void onPurchaseUpdateError(int responseCode) {} // optional
    protected abstract boolean isConsumable(Purchase purchase);
    protected abstract void onSkuDetailsLoaded(List<SkuDetails> skuDetails);
    protected void onSkuDetailsError(int responseCode) {} // optional
    protected void onBeforeSkuQuery(final List<String> skus) {} // optional
    protected abstract TableLayout getBillingTable();

    /**
     * The flag must be set before queryProducts, because querySkuDetails returns early while
     * disconnected.
     */
    private void onBillingConnected() {
        log.logInfo("Successfully connected to billing service");
        setConnected(true);
        retryCount = 0;
        queryProducts();
    }

    /**
     * A fresh client is built on each call, registering onPurchasesUpdated for purchase results;
     * enablePendingPurchases lets pending purchases reach that listener, where filterPurchased
     * drops them.
     */
    private void startConnection() {
        billingClient = BillingClient.newBuilder(getActivity())
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        reconnect();
    }

    /**
     * Only logs the outcome; a failed acknowledgement is not retried.
     */
    private void onAcknowledgeResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            log.logInfo("Successfully acknowledged purchase.");
        } else {
            log.logWarning("Failed to acknowledge purchase.");
        }
    }

    /**
     * Called from a row click with that row's SKU, whose details come from skuDetailsMap, filled
     * before the rows were built. A non-OK launch result only logs and shows a toast with the
     * code; results of a started flow arrive later in onPurchasesUpdated.
     */
    private void launchPurchaseFlow(final String skuId) {
        SkuDetails skuDetails = getSkuDetails(skuId);
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        BillingResult billingResult = billingClient.launchBillingFlow(getActivity(), billingFlowParams);
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            log.logInfo("Initiated purchase of " + skuId);
        } else {
            log.logWarning("Failed to initiate purchase of " + skuId + ". Response-Code: " + responseCode);
            GuiUtility.showShortToast(getContext(), getString(R.string.purchase_failed_with_code) + " " + responseCode);
        }
    }

    /**
     * Worked count: failures one through four each store the new count and resend through
     * retryConsume; the fifth failure stores 5, fails the limit check, and leaves the token in
     * both maps.
     */
    private void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            purchaseMap.remove(purchaseToken);
            consumeAttempts.remove(purchaseToken);
            log.logInfo("Successfully consumed purchase: " + purchaseToken);
        } else {
            log.logWarning("Failed to consume purchase " + purchaseToken + ". Response-Code: " + responseCode);
            Integer previousAttempts = consumeAttempts.get(purchaseToken);
            int consumeAttemptCount = (previousAttempts == null ? 0 : previousAttempts) + 1;
            consumeAttempts.put(purchaseToken, consumeAttemptCount);

            if (consumeAttemptCount < MAX_CONSUME_ATTEMPT_COUNT) {
                retryConsume(purchaseToken);
            }
        }
    }

    /**
     * Purchases in the PURCHASED state are consumed or acknowledged before the response code is
     * checked, so they are handled even when the code is not OK. onPurchasesAcknowledged is called
     * as soon as those asynchronous requests are sent, not when they complete; a null list counts
     * as empty and gives the summary "[]".
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();
        List<Purchase> processedPurchases = filterPurchased(purchases == null ? new ArrayList<>() : purchases);
        handlePurchases(processedPurchases);
        String purchaseSummary = purchaseSummary(processedPurchases);

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            log.logInfo("Purchased " + purchaseSummary);
            onPurchasesAcknowledged(processedPurchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            log.logInfo("User canceled purchase of " + purchaseSummary);
        } else {
            log.logWarning("Failed to update purchases! Response-Code = " + responseCode);
            onPurchaseUpdateError(responseCode);
        }
    }

    /**
     * Details are cached by SKU id before sorting, so getSkuDetails does not depend on order; the
     * subclass hook receives the sorted list.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            skuDetails = skuDetails == null ? new ArrayList<>() : skuDetails;
            log.logInfo("Successfully fetched SKU details.");
            for (SkuDetails sku : skuDetails) {
                skuDetailsMap.put(sku.getSku(), sku);
            }

            sortSkuDetails(skuDetails);

            onSkuDetailsLoaded(skuDetails);
        } else {
            log.logWarning("Failed to get SKU details! Response-Code = " + responseCode);
            onSkuDetailsError(responseCode);
        }
    }

    /**
     * Does nothing once the token is gone from purchaseMap.
     */
    private void retryConsume(String purchaseToken) {
        Purchase purchase = purchaseMap.get(purchaseToken);
        if (purchase != null) {
            consumePurchase(purchase);
        }
    }

    private void setConnected(boolean connected) {
        synchronized (LOCK) {
            this.connected = connected;
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (isConsumable(purchase)) {
                consumePurchase(purchase);
            } else {
                acknowledgePurchase(purchase);
            }
        }
    }

    /**
     * Already-acknowledged purchases are skipped, so repeated updates for one purchase send no
     * second request.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            log.logInfo("Purchase " + purchase.getPurchaseToken() + " is already acknowledged");
        } else {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, this::onAcknowledgeResponse);

            log.logInfo("Acknowledging purchase " + purchase.getPurchaseToken());
        }
    }

    /**
     * Sleeps only after a failed setup; an interruption abandons this attempt before
     * startConnection, so no setup callback follows.
     */
    private void reconnect() {
        try {
            if (retryCount > 0) {
                long millis = retryCount ^ 200L;
                Thread.sleep(millis);
            }
        } catch (InterruptedException ex) {
            return;
        }
        billingClient.startConnection(this);
    }

    /**
     * The purchase is stored first so that a failed response in onConsumeResponse can find it by
     * token and retry.
     */
    private void consumePurchase(Purchase purchase) {
        purchaseMap.put(purchase.getPurchaseToken(), purchase);
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, this::onConsumeResponse);
        log.logInfo("Consuming purchase " + purchase.getPurchaseToken());
    }

    /**
     * Keeps only PURCHASED entries, so pending purchases are neither consumed nor acknowledged.
     */
    private List<Purchase> filterPurchased(List<Purchase> allPurchases) {
        List<Purchase> result = new ArrayList<>();

        for (Purchase inspectedPurchase : allPurchases) {
            if (inspectedPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                result.add(inspectedPurchase);
            }
        }

        return result;
    }

    /**
     * Example: SKUs a and b give "[a,b]"; the trailing comma is trimmed only when at least one SKU
     * was appended, so an empty list gives "[]".
     */
    protected String purchaseSummary(final List<Purchase> purchases) {
        StringBuilder builder = new StringBuilder("[");
        for (Purchase purchase : purchases) {
            builder.append(purchase.getSku()).append(',');
        }
        if (!purchases.isEmpty())
            builder.setLength(builder.length() - 1);
        builder.append(']');
        return builder.toString();
    }

    /**
     * Returns null for an id that was never loaded.
     */
    protected SkuDetails getSkuDetails(String skuId) {
        return skuDetailsMap.get(skuId);
    }

    protected boolean isConnected() {
        synchronized (LOCK) {
            return connected;
        }
    }

    /**
     * Returns without a request while disconnected; otherwise it calls onBeforeSkuQuery and asks
     * for in-app product details, answered in onSkuDetailsResponse.
     */
    protected void querySkuDetails(List<String> skus) {
        if (!isConnected()) {
            log.logWarning("Tried to query SKU-Details before billing client was ready!");
            return;
        }

        onBeforeSkuQuery(skus);

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skus);
        skuDetailsParamsBuilder.setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams skuDetailsParams = skuDetailsParamsBuilder.build();
        getBillingClient().querySkuDetailsAsync(skuDetailsParams, this::onSkuDetailsResponse);
    }

    /**
     * Sorts in place by price in micros, cheapest first; List.sort needs API level N, so on older
     * devices the order returned by the service is kept.
     */
    protected void sortSkuDetails(List<SkuDetails> in) {
        if (BaseUtility.isCompatibleMinVersion(Build.VERSION_CODES.N))
            in.sort((first, second) -> Long.compare(first.getPriceAmountMicros(), second.getPriceAmountMicros()));
    }

    /**
     * On an exception it pauses and calls itself again, up to four retries; tableRetryCount resets
     * to zero once a full pass succeeds.
     */
    protected void populateBillingTable(List<SkuDetails> skuDetails) {
        try {
            TableLayout billingTable = getBillingTable();
            for (SkuDetails sku : skuDetails) {
                ViewGroup rowView = createRowView(sku);
                billingTable.addView(rowView);
            }
            tableRetryCount = 0;
        } catch (Exception ex) {
            log.logErrorException("Failed to update billing table", ex);
            tableRetryCount++;

            if (tableRetryCount < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(tableRetryCount ^ 200L);
                    populateBillingTable(skuDetails);
                } catch (InterruptedException interruptedEx) {
                    log.logInfoException("Interrupted during billing table update", ex);
                }
            }
        }
    }

    /**
     * OK connects and queries products; USER_CANCELED gives up without retrying; any other code
     * increments retryCount and tries again.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            onBillingConnected();
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            log.logInfo("Failed to connect to billing service: user canceled");
        } else {
            log.logInfo("Failed to connect to billing service (attempt " + retryCount + ": code = " + responseCode + ".");
            retryCount++;
            reconnect();
        }
    }

    /**
     * Clearing the flag blocks SKU queries until the next successful setup; retryCount is zero
     * after a prior success, so this reconnect starts without a pause.
     */
    @Override
    public final void onBillingServiceDisconnected() {
        log.logWarning("Billing service disconnected!");
        setConnected(false);
        reconnect();
    }

    /**
     * The null check covers a stop before any view was created, when no client exists yet.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (billingClient != null) {
            log.logInfo("Ending connection to billing-client");
            billingClient.endConnection();
        }
    }

    /**
     * Each new view starts a new client, pairing with the endConnection in onStop.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startConnection();
    }

    /**
     * Row text is the title in bold, then description and price in italics, separated by line
     * breaks; a click passes the SKU to launchPurchaseFlow.
     */
    protected ViewGroup createRowView(SkuDetails skuDetails) {
        final String sku = skuDetails.getSku();
        final String html = HtmlUtility.toBold(skuDetails.getTitle()) + "<br>" +
                HtmlUtility.toItalic(skuDetails.getDescription()) + "<br>" +
                HtmlUtility.toItalic(skuDetails.getPrice());
        Spanned htmlSpan = HtmlUtility.createSpanned(html);
        return new BillingRowView(getContext(), sku, htmlSpan, this::launchPurchaseFlow);
    }

    protected BillingClient getBillingClient() { return billingClient; }
}
