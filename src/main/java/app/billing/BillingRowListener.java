/*
 * Callback that receives the SKU of the billing row that was clicked.
 */
package app.billing;

public interface BillingRowListener
{
    void onRowClick(String sku);
}
