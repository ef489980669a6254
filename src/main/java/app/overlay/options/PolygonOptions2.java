/*
 * Mutable outline, holes and styling for one polygon overlay, read by MapOverlay.addPolygon.
 * Setters and addHole return this so calls chain. The point and hole lists start empty and are
 * never null.
 */
package app.overlay.options;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions2 {
    @NonNull
    private List<LatLng> points = new ArrayList<>();
    @NonNull
    private final List<List<LatLng>> holes = new ArrayList<>();
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    /**
     * Appends the hole list as given; the holes list itself is final and is never replaced.
     */
    public PolygonOptions2 addHole(@NonNull List<LatLng> hole) {
        holes.add(hole);
        return this;
    }

    /**
     * Returns the live list, so changes through it alter these options.
     */
    @NonNull
    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    @NonNull
    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public PolygonOptions2 setPoints(@NonNull List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions2 setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonOptions2 setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions2 setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
