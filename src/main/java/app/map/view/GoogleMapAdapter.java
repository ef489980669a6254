/*
 * Puts the app's marker, circle and polygon descriptions onto a GoogleMap. Each add method
 * converts its option object into the matching Google Maps options builder, adds the shape, and
 * returns a wrapper that exposes only tagging and visibility. Any failure while converting or
 * adding reaches the caller as an OverlayException.
 */
package app.map.view;

import app.map.overlay.CircleWrapper;
import app.map.overlay.MarkerWrapper;
import app.map.overlay.PolygonWrapper;
import app.overlay.MapOverlay;
import app.overlay.error.OverlayException;
import app.overlay.options.CircleOptions2;
import app.overlay.options.MarkerOptions2;
import app.overlay.options.PolygonOptions2;
import app.overlay.view.OverlayView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

public class GoogleMapAdapter implements MapOverlay {
    private final GoogleMap map;

    public GoogleMapAdapter(GoogleMap map) {
        this.map = map;
    }

    /**
     * Copies centre, radius and the stroke and fill styling; no visibility is set, so the library
     * default applies.
     */
    private CircleOptions toCircleOptions(CircleOptions2 circle) {
        return new CircleOptions()
                .center(circle.getCenter())
                .radius(circle.getRadius())
                .fillColor(circle.getFillColor())
                .strokeColor(circle.getStrokeColor())
                .strokeWidth(circle.getStrokeWidth());
    }

    private MarkerOptions toMarkerOptions(MarkerOptions2 marker) throws OverlayException {
        MarkerOptions result = new MarkerOptions()
                .visible(marker.isVisible())
                .position(marker.getPosition())
                .title(marker.getTitle())
                .snippet(marker.getSnippet())
                .anchor(marker.getAnchorU(), marker.getAnchorV());
        // The icon is converted in its own try, so a bitmap failure reports the marker's title
        // instead of a bare cause.
        try {
            result.icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()));
            return result;
        } catch (Exception e) {
            throw new OverlayException("Failed to create bitmap-descriptor for marker '" + marker.getTitle() + "'");
        }
    }

    private PolygonOptions toPolygonOptions(PolygonOptions2 polygon) {
        PolygonOptions result = new PolygonOptions()
                .addAll(polygon.getPoints())
                .fillColor(polygon.getFillColor())
                .strokeColor(polygon.getStrokeColor())
                .strokeWidth(polygon.getStrokeWidth());
        // Each list is one hole ring cut from the outline; an empty hole list leaves the polygon
        // solid.
        for (List<LatLng> hole : polygon.getHoles()) {
            result.addHole(hole);
        }
        return result;
    }

    @Override
    public OverlayView addMarker(MarkerOptions2 marker) throws OverlayException {
        try {
            MarkerOptions markerOptions = toMarkerOptions(marker);
            Marker googleMarker = map.addMarker(markerOptions);
            return new MarkerWrapper(googleMarker);
        } catch (OverlayException e) {
            throw e;
        } catch (Exception e) {
            throw new OverlayException(e);
        }
    }

    @Override
    public OverlayView addCircle(CircleOptions2 circle) throws OverlayException {
        try {
            CircleOptions circleOptions = toCircleOptions(circle);
            Circle googleCircle = map.addCircle(circleOptions);
            return new CircleWrapper(googleCircle);
        } catch (Exception e) {
            // Wraps any runtime failure, such as one from the map, into the checked
            // OverlayException.
            throw new OverlayException(e);
        }
    }

    @Override
    public OverlayView addPolygon(PolygonOptions2 polygon) throws OverlayException {
        try {
            PolygonOptions polygonOptions = toPolygonOptions(polygon);
            Polygon googlePolygon = map.addPolygon(polygonOptions);
            return new PolygonWrapper(googlePolygon);
        } catch (Exception e) {
            throw new OverlayException(e);
        }
    }

    @Override
    public void clear() {
        // Removes every shape on the map, including ones not added through this adapter; wrappers
        // handed out earlier then refer to removed shapes.
        map.clear();
    }
}
