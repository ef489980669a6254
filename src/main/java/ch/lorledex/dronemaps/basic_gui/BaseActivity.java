/*
 * Base activity that enables language switching and builds the HTML store-page hyperlink that
 * other screens show.
 */
package ch.lorledex.dronemaps.basic_gui;

import ch.lorledex.utilities.gui.FragmentNavigationActivity;
import ch.lorledex.utilities.utilities.HtmlUtility;

public abstract class BaseActivity extends FragmentNavigationActivity {
    @Override
    protected boolean shouldSwitchLanguage() {
        return true;
    }

    public static String getStoreLink() {
        // The shown text and the link target differ, so the user sees a shorter address than the
        // one that opens.
        String linkText = "https://play.google.com/store/apps/dronemaps";
        String linkTarget = "https://play.google.com/store/apps/details?id=ch.lorledex.dronemaps";
        return HtmlUtility.toWebHyperlink(linkTarget, linkText);
    }
}
