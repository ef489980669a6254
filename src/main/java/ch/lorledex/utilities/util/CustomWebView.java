/*
 * A WebView that turns its vertical scroll bar on when it is inflated from a layout and shows a
 * given string as HTML.
 */
package ch.lorledex.utilities.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import ch.lorledex.utilities.utilities.HtmlUtility;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        enableVerticalScrollBar(context);
    }

    private void enableVerticalScrollBar(Context context) {
        setVerticalScrollBarEnabled(true);
    }

    public void setText(String text) {
        // The base URL and history URL are null, and the string is loaded as text/html in UTF-8,
        // using the constants kept in HtmlUtility.
        loadDataWithBaseURL(null, text, HtmlUtility.TEXT_HTML_ENCODING, HtmlUtility.UTF_8_ENCODING, null);
    }
}
