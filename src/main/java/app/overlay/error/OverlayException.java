/*
 * Checked exception for overlay failures, built from a message or wrapping another exception.
 */
package app.overlay.error;

public class OverlayException extends Exception {
    public OverlayException(String msg) {
        super(msg);
    }

    public OverlayException(Exception ex) {
        super(ex);
    }
}
