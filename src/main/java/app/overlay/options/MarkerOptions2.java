/*
 * Mutable settings for one marker overlay, read by MapOverlay.addMarker. Setters return this so
 * calls chain. Fields keep Java defaults until set: the anchor is 0,0, position, icon, snippet and
 * title are null, and visible is false. A marker built without setVisible(true) therefore carries
 * a hidden state.
 */
package app.overlay.options;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions2 {
    private float anchorU;
    private float anchorV;
    private LatLng position;
    private Bitmap icon;
    private String snippet;
    private String title;
    private boolean visible;

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Both anchor coordinates are set together, and there is no setter for only one of them.
     */
    public MarkerOptions2 setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    public MarkerOptions2 setPosition(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Keeps the given Bitmap reference itself.
     */
    public MarkerOptions2 setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions2 setSnippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions2 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
