/*
 * Mutable settings for one circle overlay, read by MapOverlay.addCircle. Each setter returns this,
 * so calls chain, for example new CircleOptions2().setCenter(p).setRadius(50). Fields keep Java
 * defaults until set, so center is null and radius, colors and stroke width are 0.
 */
package app.overlay.options;

import com.google.android.gms.maps.model.LatLng;

public class CircleOptions2 {
    /**
     * Stays null until setCenter is called; nothing in this class checks it.
     */
    private LatLng center;
    private int strokeColor;
    private double radius;
    /**
     * Colors are kept as plain ints with no conversion.
     */
    private int fillColor;
    private float strokeWidth;

    public LatLng getCenter() {
        return center;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public CircleOptions2 setCenter(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions2 setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions2 setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions2 setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions2 setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
