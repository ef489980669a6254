/*
 * Checks whether the device's location settings suit the app's location request and, when they
 * don't but can be repaired, opens the system dialog to change them. requestLocationSettings
 * starts an asynchronous settings check, and its success and failure callbacks both end in
 * handleResult. handleResult sends the outcome code as an extra of an intent that the host
 * dispatcher receives under request code 30. Subclasses decide through needsResolution whether a
 * check is due and give the request code for the repair dialog, whose outcome comes back through
 * onResolutionResult. The constructor registers the instance with the dispatcher, so it also
 * receives results passed through it.
 */
package app.location;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import app.activity.ActivityResultDispatcher;
import app.activity.ActivityResultListener;
import app.location2.LocationHelper;
import app.logging.Logger;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.NumberUtility;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

public abstract class LocationSettingsHandler implements ActivityResultListener {
    private final static Logger logger = DependencyProviderHolder.getProvider().getLogger(LocationSettingsHandler.class);
    private final ActivityResultDispatcher host;
    private final Activity activity;

    LocationSettingsHandler(ActivityResultDispatcher host, Activity activity) {
        this.host = host;
        this.activity = activity;
        host.addListener(this);
    }

    private boolean hasLocationPermission() {
        return LocationHelper.hasFineLocationPermission(activity);
    }

    /**
     * A resolvable failure starts the repair dialog. Any other failure reports RESULT_FIRST_USER +
     * 2 at once, with no dialog shown.
     */
    private void onLocationSettingsFailure(Exception e) {
        if (e instanceof ResolvableApiException) {
            startResolution((ResolvableApiException) e);
        } else {
            logger.logWarning("Location settings beyond repair");
            handleResult(Activity.RESULT_FIRST_USER + 2);
        }
    }

    private void startResolution(final ResolvableApiException e) {
        logger.logInfo("Need to change location settings");

        try {
            // The dialog's outcome returns to the activity under getRequestCode(). If the intent
            // can't be sent, RESULT_FIRST_USER + 4 is reported instead.
            e.startResolutionForResult(activity, getRequestCode());
        } catch (IntentSender.SendIntentException ex) {
            logger.logErrorException("Failed to send intent to change location settings", ex);
            handleResult(Activity.RESULT_FIRST_USER + 4);
        }
    }

    private void onLocationSettingsSuccess(LocationSettingsResponse locationSettingsResponse) {
        logger.logInfo("Location settings are fine");
        handleResult(Activity.RESULT_FIRST_USER + 0);
    }

    private void sendResult(int result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("locationSettingsChangeResponse", result);
        host.deliverResult(30, resultIntent);
    }

    protected void handleResult(int result) {
        // Only RESULT_FIRST_USER + 0 (settings already fine) and + 1 (dialog accepted) count as
        // success, while + 2, + 3 and + 4 are failures. The code is sent to the host either way.
        boolean success = NumberUtility.isOneOf(result, Activity.RESULT_FIRST_USER + 0, Activity.RESULT_FIRST_USER + 1);
        sendResult(result);

        if (success) {
            logger.logInfo("Request to change the Location settings was " + "successful");
        } else {
            logger.logWarning("Request to change the Location settings was " + "unsuccessful");
        }
    }

    public void onResolutionResult(int result) {
        // Maps the dialog's outcome onto this handler's own codes: RESULT_OK becomes
        // RESULT_FIRST_USER + 1, and anything else, such as a cancel, becomes + 3.
        boolean success = result == Activity.RESULT_OK;
        handleResult(success ? (Activity.RESULT_FIRST_USER + 1) : (Activity.RESULT_FIRST_USER + 3));
    }

    public void requestLocationSettings() {
        // Nothing is checked and no result is sent when the subclass reports no resolution is due
        // or fine location permission hasn't been granted.
        if (!(needsResolution() && hasLocationPermission())) return;

        LocationRequest locationRequest = LocationHelper.createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(this::onLocationSettingsSuccess);
        task.addOnFailureListener(this::onLocationSettingsFailure);
    }

    protected void notifyHost(int requestCode) {
        host.deliverEmptyResult(requestCode);
    }

    protected abstract int getRequestCode();

    protected abstract boolean needsResolution();
}
