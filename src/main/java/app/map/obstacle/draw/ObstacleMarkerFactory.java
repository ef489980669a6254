/*
 * Builds the deferred map marker for one obstacle: a marker at the obstacle's center with its
 * cached icon, name as title and snippet, wrapped in a MarkerViewFactory so the actual view is
 * created later against a map overlay.
 */
package app.map.obstacle.draw;

import android.content.Context;
import android.graphics.Bitmap;

import app.icon.IconCache;
import app.map.obstacle.model.Obstacle;
import app.overlay.options.MarkerOptions2;
import app.overlay.view.factory.MarkerViewFactory;
import app.overlay.view.factory.OverlayViewFactory;

import com.google.android.gms.maps.model.LatLng;

public abstract class ObstacleMarkerFactory {
    protected OverlayViewFactory createMarker(Context context, Obstacle obstacle, boolean visible) {
        LatLng center = obstacle.getCenter();
        Bitmap icon = IconCache.getInstance().getBitmap(context, obstacle.getIconResId());

        MarkerOptions2 markerOptions = new MarkerOptions2()
                .setVisible(visible)
                .setPosition(center)
                .setTitle(obstacle.getName())
                .setSnippet(obstacle.getSnippet(context))
                .setIcon(icon)
                .setAnchor(0.5f, 0.5f);

        return new MarkerViewFactory(markerOptions);
    }
}
