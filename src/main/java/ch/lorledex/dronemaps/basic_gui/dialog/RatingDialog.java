package ch.lorledex.dronemaps.basic_gui.dialog;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.BaseUtility;
import app.settings.AppSettings;

/**
 * Rating prompt. OK and "do not ask" both store the show flag as false, so it stops appearing
 * once the user has rated.
 */
public class RatingDialog extends BaseDialog {
    @Override
    protected void onDoNotAsk() {
        AppSettings.setShowRatingDialog(getContext(), false);
    }

    @Override
    protected void onOk() {
        super.onOk();
        AppSettings.setShowRatingDialog(getContext(), false);
        // The flag is stored before the store page opens, so leaving the app cannot bring the
        // prompt back.
        BaseUtility.openExternalLink(getContext(),
                "https://play.google.com/store/apps/details?id=ch.lorledex.dronemaps");
    }

    @Override
    protected int getTitleResId() {
        return R.string.rate_this_app;
    }

    @Override
    protected int getMessageResId() {
        return R.string.please_rate_app;
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_rating_dialog;
    }
}
