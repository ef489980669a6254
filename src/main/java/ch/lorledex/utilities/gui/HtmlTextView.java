/*
 * TextView that keeps the HTML source string it was given as well as the rendered text, so the
 * source can be read back and written to or read from a Bundle under one key. Callers must invoke
 * saveInstanceState and restoreInstanceState themselves; the view does not hook into Android's own
 * state saving.
 */
package ch.lorledex.utilities.gui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ch.lorledex.utilities.utilities.HtmlUtility;

/**
 * A TextView that supports string-representation (e.g. for Saving InstanceState) of the html-text
 */
public class HtmlTextView extends AppCompatTextView {
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String htmlText;

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // A missing key gives null, which is passed on to setHtmlText as the new source.
        String restoredText = savedInstanceState.getString("stringTextWithHtml");
        setHtmlText(restoredText);
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void saveInstanceState(Bundle outState) {
        // Stores the source string, not the rendered text, so restoring renders it again.
        outState.putString("stringTextWithHtml", htmlText);
    }

    public void setHtmlText(String htmlText) {
        // The source is kept before rendering, so getHtmlText returns exactly what was set.
        this.htmlText = htmlText;
        Spanned html = HtmlUtility.createSpanned(htmlText);
        setText(html);
    }
}
