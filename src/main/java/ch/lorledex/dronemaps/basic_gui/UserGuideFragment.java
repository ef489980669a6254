/*
 * Builds the in-app user guide as one HTML string from localized string resources and shows it in
 * a zoomable web view inside the fragment's layout. onCreateView takes the root view from the base
 * class, finds the web view in it, fills it with buildUserGuideHtml and turns on pinch zoom. The
 * remaining overrides give the base class its layout, a visit label and the navigation id used to
 * select this screen.
 */
package ch.lorledex.dronemaps.basic_gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.util.CustomWebView;

public class UserGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The root view returned by the base class must contain user_guide_web_view; otherwise
        // findViewById returns null and the setText call below throws.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        final CustomWebView webView = rootView.findViewById(R.id.user_guide_web_view);
        webView.setText(buildUserGuideHtml());

        // Pinch zoom is enabled through the built-in zoom support, but the on-screen zoom buttons
        // are hidden by the third setting.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        return rootView;
    }

    @Override
    protected String getVisitedMessage() {
        // Fixed label handed to the base class; it does not depend on any state of this screen.
        return "Visited UserGuide";
    }

    /**
     * Concatenates headings and list items in a fixed order: the normal map section, then the DJI
     * map section, then the legal disclaimer with the two external links. Resource strings are
     * inserted without escaping, so any markup they contain is rendered as HTML. getString
     * requires the fragment to be attached, which holds while onCreateView runs.
     */
    private String buildUserGuideHtml() {
        return "<html>" +
                "<h2>" + getString(R.string.user_guide) + "</h2>" +
                "<h3>" + getString(R.string.normal_map) + "</h3><ul>" +
                "<li>" + getString(R.string.no_fly_zone_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.ctr_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.local_restrictions_explanation) + "</li>" +
                "<li>" + getString(R.string.search_result_explanation) + "</li>" +
                "<li>" + getString(R.string.long_click_on_location_expl) + "</li>" +
                "<li>" + getString(R.string.location_status_click_expl) + "</li>" +
                "<li>" + getString(R.string.weather_forecast_explanation) + "</li>" +
                "</ul><h3>" + getString(R.string.dji_map) + "</h3><ul>" +
                "<li>" + getString(R.string.dji_map_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.dji_map_legal_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.dji_map_button_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.dji_map_model_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.dji_map_overlap_user_guide_expl) + "</li>" +
                "<li>" + getString(R.string.dji_map_inaccurate_user_guide_expl) + "</li>" +
                "</ul><h2>" + getString(R.string.legal_disclaimer_title) + "</h2><ul>" +
                "<li>" + getString(R.string.legal_disclaimer_text) + "</li>" +
                "<li>" + getString(R.string.legal_disclaimer_weather_forecast) +
                " <a href=\"https://openweathermap.org/api/one-call-api\">" +
                getString(R.string.srg_api_documentation_link_title) + "</a></li>" +
                "<li>" + getString(R.string.legal_disclaimer_dji_prefix) +
                " <a href=\"https://www.dji.com/ch/flysafe/geo-map\">" +
                getString(R.string.legal_disclaimer_dji_link) + "</a>. " +
                getString(R.string.legal_disclaimer_dji_postfix) +
                "</li>" +
                "</ul></html>";
    }

    /**
     * Layout that the base class inflates; it has to provide the web view id looked up in
     * onCreateView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_guide;
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_user_guide;
    }
}
