/*
 * Donation prompt built on BaseDialog. Choosing "do not ask again" stores false for the donation
 * flag, and OK calls the registered DonationCallback.
 */
package ch.lorledex.dronemaps.basic_gui.dialog;

import ch.lorledex.dronemaps.R;
import app.settings.AppSettings;

public class DonationDialog extends BaseDialog {

    private DonationCallback callback;

    @Override
    protected void onDoNotAsk() {
        super.onDoNotAsk();
        AppSettings.setShowDonationDialog(getContext(), false);
    }

    @Override
    protected void onOk() {
        super.onOk();
        // With no callback set, OK only closes the dialog.
        if(callback != null) {
            callback.onDonate();
        }
    }

    public void setCallback(final DonationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getTitleResId() {
        return R.string.donation;
    }

    @Override
    protected int getMessageResId() {
        return R.string.please_donate;
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_donation_dialog;
    }

    /**
     * Implemented by the caller that actually starts the donation; it is passed in through
     * setCallback.
     */
    public interface DonationCallback {
        void onDonate();
    }
}
