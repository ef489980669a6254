/*
 * Base for three-button prompts: it builds an AlertDialog whose title and message come from the
 * resource ids that subclasses supply. The positive, negative and neutral buttons are routed
 * through small adapters to the hooks onOk, onLater and onDoNotAsk. Subclasses override only the
 * hooks they need.
 */
package ch.lorledex.dronemaps.basic_gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.basic_gui.NavigationItemProvider;

public abstract class BaseDialog extends DialogFragment implements NavigationItemProvider {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getTitleResId());
        builder.setMessage(getMessageResId());
        // Method references adapt the listener signature (dialog, which) to parameterless hooks;
        // the button arguments are ignored.
        builder.setPositiveButton(R.string.ok, this::onOkClicked);
        builder.setNegativeButton(R.string.maybe_later, this::onLaterClicked);
        builder.setNeutralButton(R.string.do_not_ask_again, this::onDoNotAskClicked);
        return builder.create();
    }

    private void onOkClicked(final DialogInterface dialog, final int which) {
        onOk();
    }

    private void onLaterClicked(final DialogInterface dialog, final int which) {
        onLater();
    }

    private void onDoNotAskClicked(final DialogInterface dialog, final int which) {
        onDoNotAsk();
    }

    // to be overwritten by sub-classes
    protected void onLater() { }
    /**
     * The hooks are empty by default, so a subclass that overrides only one of them leaves the
     * other buttons just closing the dialog.
     */
    protected void onDoNotAsk() { }
    protected void onOk() { }

    @StringRes
    protected abstract int getTitleResId();
    @StringRes
    protected abstract int getMessageResId();
}
