/*
 * Handle to one drawn overlay, with setters for its visibility and attached item.
 */
package app.overlay.view;

public interface OverlayView {
    void setVisible(boolean value);

    void setItem(Object item);
}
