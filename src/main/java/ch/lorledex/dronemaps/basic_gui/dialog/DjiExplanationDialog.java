/*
 * Shows a one-off explanation of the DJI map button as an AlertDialog with the DJI map title and
 * the explanation text. It has an OK button and a neutral "do not show again" button; only the
 * neutral button changes anything, by storing false for the show-explanation setting in
 * AppSettings. getNavigationId gives the id used to navigate to it.
 */
package ch.lorledex.dronemaps.basic_gui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.basic_gui.NavigationItemProvider;
import app.settings.AppSettings;

public class DjiExplanationDialog extends DialogFragment implements NavigationItemProvider {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getTitle());
        builder.setMessage(getMessage());
        builder.setPositiveButton(R.string.ok, this::onOkClicked);
        // Unlike BaseDialog there is no negative button, so the only two choices are OK and not
        // showing the explanation again.
        builder.setNeutralButton(R.string.do_not_show_again, this::onDoNotShowClicked);
        return builder.create();
    }

    private void onOkClicked(final DialogInterface dialog, final int id) {
        onOkAction();
    }

    private void onDoNotShowClicked(final DialogInterface dialog, final int id) {
        storeDoNotShow();
    }

    private String getMessage() {
        return getString(R.string.dji_map_button_explanation);
    }
    
    private String getTitle() {
        return getContext().getString(R.string.dji_map);
    }

    private void onOkAction() {
    }

    /**
     * Stores false through AppSettings; the flag is not read anywhere in the code shown here.
     */
    private void storeDoNotShow() {
        AppSettings.setShowDjiMapButtonExplanation(getContext(), false);
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_dji_explanation_dialog;
    }
}
