/*
 * Product ids for the premium and donation groups, passed to querySkuDetails by the fragments.
 */
package app.billing;

public interface SkuIds {
    String[] premiumSkus = new String[]{
            "premium_access_one_day", "premium_access_one_month", "premium_access_one_year"};
    String[] donationSkus = new String[]{
            "donation_small", "donation_medium", "donation_large"};
}
