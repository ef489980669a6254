/*
 * Supplies the content shown in a map marker's info window: the marker's title and snippet,
 * formatted as HTML, in one text view.
 */
package app.map.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.lorledex.utilities.utilities.HtmlUtility;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final Context context;

    public MarkerInfoWindowAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // use the default window frame with the contents below
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh layout and text view are built on each call, and nothing is cached between
        // markers.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);

        String title = HtmlUtility.toTitle(marker.getTitle(), 5);
        String markerSnippet = marker.getSnippet();
        // HtmlUtility rewrites the list items in the snippet before it is appended to the title
        // and rendered as one Spanned text.
        String snippet = HtmlUtility.replaceListItems(markerSnippet);

        TextView textView = new TextView(context);
        textView.setText(HtmlUtility.createSpanned(title + snippet));
        view.addView(textView);

        return view;
    }
}
