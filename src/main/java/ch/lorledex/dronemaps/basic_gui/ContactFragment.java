/*
 * Contact screen: after the inherited view is created, it turns four text views into clickable
 * HTML links and makes the problem field scroll. Tapping the send button reads the problem text,
 * appends the reply address if that field exists, and delivers the report by logging it as an
 * error, then shows a confirmation toast. Both input fields are looked up through the activity at
 * click time, not through the root layout used during setup.
 */
package ch.lorledex.dronemaps.basic_gui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.logging.LogException;
import app.logging.Logger;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.HtmlUtility;
import ch.lorledex.utilities.utilities.StringUtility;

public class ContactFragment extends BaseFragment {
    private final static Logger log
            = DependencyProviderHolder.getProvider().getLogger(ContactFragment.class);

    private void setupLinks(View rootLayout) {
        TextView appStoreLink = findViewIn(R.id.contact_app_store_link_web_view, rootLayout);
        TextView facebookLink = findViewIn(R.id.contact_facebook_link_web_view, rootLayout);
        TextView emailLink = findViewIn(R.id.contact_email_link_web_view, rootLayout);
        TextView privacyLink = findViewIn(R.id.privacy_protection_web_view, rootLayout);
        String appStore = BaseActivity.getStoreLink();
        String facebook = HtmlUtility.toWebHyperlink("https://www.facebook.com/example-page/");
        String email = HtmlUtility.toMailHyperlink("support@developer.example");
        String privacyPolicy = HtmlUtility.toWebHyperlink("https://privacypolicies.com/privacy/view/PRIVACY_POLICY_ID");

        // If any one of the four views is missing, none of the links is set and one error is
        // logged; a partial layout gets no links at all.
        if (facebookLink == null || emailLink == null || appStoreLink == null || privacyLink == null) {
            log.logError(new LogException("Link fields are null in ContactFragment!"));
        } else {
            appStoreLink.setText(HtmlUtility.createSpanned(appStore));
            facebookLink.setText(HtmlUtility.createSpanned(facebook));
            emailLink.setText(HtmlUtility.createSpanned(email));
            privacyLink.setText(HtmlUtility.createSpanned(privacyPolicy));
            // LinkMovementMethod makes the HTML anchors respond to taps; setting spanned text
            // alone leaves them inert.
            appStoreLink.setMovementMethod(LinkMovementMethod.getInstance());
            facebookLink.setMovementMethod(LinkMovementMethod.getInstance());
            emailLink.setMovementMethod(LinkMovementMethod.getInstance());
            privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setupProblemField(View rootLayout) {
        EditText problemDescriptionField = findViewIn(R.id.problem_description_field, rootLayout);
        if (problemDescriptionField != null) {
            // Lets the field's text scroll within the view.
            MovementMethod movementMethod = new ScrollingMovementMethod();
            problemDescriptionField.setMovementMethod(movementMethod);
        }
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);

        switch (view.getId()) {
            case R.id.send_problem_report_button:
                EditText problemDescriptionField = findActivityView(R.id.problem_description_field);
                EditText responseEmailField = findActivityView(R.id.response_email_field);

                if (problemDescriptionField != null) {
                    String problemDescriptionRaw = StringUtility.convertToString(problemDescriptionField.getText());
                    // The trimmed text is both what hasText checks and what gets reported.
                    String problemDescription = StringUtility.trimNullable(problemDescriptionRaw);
                    String linebreak = BaseUtility.getLinebreak();
                    if (StringUtility.hasText(problemDescription)) {
                        if (responseEmailField != null) {
                            String responseEmail = StringUtility.convertToString(responseEmailField.getText());
                            // The reply address is appended without trimming or checking, so an
                            // empty reply field still adds the label line.
                            String responseEmailLine = linebreak + "Response Email: " + responseEmail;
                            problemDescription += responseEmailLine;
                            // The reply field is cleared only when a report is actually sent.
                            responseEmailField.setText(null);
                        }

                        // The error log is the only channel this code uses to deliver the report.
                        log.logError(new LogException(linebreak + "User Problem Report: " + linebreak + problemDescription));

                        String reportConfirmText = getString(R.string.report_sent_confirmation);
                        GuiUtility.showShortToast(getContext(), reportConfirmText);
                    }
                    // Cleared whether or not a report was sent, so input that fails the hasText
                    // check disappears without a toast.
                    problemDescriptionField.setText(null);
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Links and scrolling are applied to the root before it is returned, so they are in place
        // when the view first shows.
        View rootLayout = super.onCreateView(inflater, container, savedInstanceState);
        setupLinks(rootLayout);
        setupProblemField(rootLayout);
        return rootLayout;
    }

    @Override
    protected String getVisitedMessage() {
        return "Visited Contact";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contact;
    }

    @Override
    public int getNavigationId() {
        // Menu item the drawer highlights while this screen is current.
        return R.id.nav_contact;
    }
}
