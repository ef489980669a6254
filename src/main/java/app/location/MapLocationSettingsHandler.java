/*
 * Runs the location settings check when the map's my-location button is clicked. It remembers a
 * successful outcome, so later clicks skip the check until a result with request code 80 reports
 * location as not enabled.
 */
package app.location;

import android.app.Activity;
import android.content.Intent;

import app.activity.ActivityResultDispatcher;
import app.logging.Logger;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.NumberUtility;

import com.google.android.gms.maps.GoogleMap;

public class MapLocationSettingsHandler extends LocationSettingsHandler implements GoogleMap.OnMyLocationButtonClickListener {
    private final static Logger logger = DependencyProviderHolder.getProvider().getLogger(MapLocationSettingsHandler.class);
    private boolean resolved;

    public MapLocationSettingsHandler(ActivityResultDispatcher host, Activity activity) {
        super(host, activity);
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        if (requestCode == 80) {
            // A missing extra reads as false and also clears the flag, so the next click checks
            // the settings again.
            if (!data.getBooleanExtra("changeKeyLocationEnabled", false)) {
                resolved = false;
            }
        }
    }

    @Override
    protected void handleResult(int result) {
        super.handleResult(result);
        resolved = NumberUtility.isOneOf(result, Activity.RESULT_FIRST_USER + 0, Activity.RESULT_FIRST_USER + 1);
    }

    @Override
    protected boolean needsResolution() {
        return !resolved;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        requestLocationSettings();
        notifyHost(40);
        logger.logEvent("Current location button clicked");
        // Returning false lets the map carry on with its default my-location behaviour after the
        // check has been started.
        return false;
    }

    @Override
    protected int getRequestCode() {
        return 155;
    }
}
