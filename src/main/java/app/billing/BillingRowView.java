/*
 * Table row that inflates the billing-row layout into itself, shows the given styled text and
 * reports its SKU to a listener when the row's button is clicked.
 */
package app.billing;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.lorledex.dronemaps.R;

public class BillingRowView extends RelativeLayout implements View.OnClickListener {

    private Spanned text;
    private String sku;
    private BillingRowListener listener;

    public BillingRowView(Context context, String sku, Spanned text, BillingRowListener listener) {
        super(context);
        this.text = text;
        this.sku = sku;
        this.listener = listener;

        setUp(context);
    }

    /**
     * Inflating with this view as root attaches the layout to the row, so the lookups below find
     * its text view and button.
     */
    private void setUp(Context context) {
        View view = inflate(context, R.layout.view_billing_row, this);

        TextView textView = view.findViewById(R.id.billing_row_text_view);
        textView.setText(this.text);

        ImageButton imageButton = view.findViewById(R.id.billing_row_button);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Only the button has this click listener, and the id check makes sure no other view
        // triggers the SKU callback.
        if (R.id.billing_row_button == view.getId()) {
            listener.onRowClick(sku);
        }
    }
}
