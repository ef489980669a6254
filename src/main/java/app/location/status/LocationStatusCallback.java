/*
 * Receives the location status that LocationStatusTask computed in the background.
 */
package app.location.status;

import app.location.status.model.LocationStatus;

public interface LocationStatusCallback {
    void onStatusLoaded(LocationStatus status);
}
