/*
 * Text view that shows a location status as a title on a colored background and reacts to activity
 * results passed on by the map fragment. Results with request codes 80, 40 and 70 either reset the
 * status to empty or ask ObstacleManagerRegistry for warnings around a location, and the answer
 * comes back through onStatusResolved. Every change goes through updateStatus, which shows the
 * status, stores it and reports level changes to the map fragment with request code 120.
 * setMapController must be called before results arrive or the field is clicked, and
 * onDetachedFromWindow removes the listener it registers.
 */
package ch.lorledex.dronemaps.location.location_status.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.activity.ActivityResultListener;
import app.location2.LocationHelper;
import app.location.status.model.CompositeLocationStatus;
import app.location.status.model.LocationStatus;
import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;
import ch.lorledex.utilities.utilities.GuiUtility;

public class LocationStatusField extends AppCompatTextView implements ActivityResultListener {
    private MainMapFragment mapController;
    private LocationStatus previousStatus;

    public LocationStatusField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * mapController is still null at this point, so notifyStatusChanged returns before it compares
     * against the not-yet-set previous status.
     */
    private void init() {
        updateStatus(CompositeLocationStatus.createEmpty());
    }

    private void onFieldClicked(View view) {
        GuiUtility.hideKeyboard(getContext(), this);
        // Hides the keyboard first, then sends an empty result with request code 110 through the
        // map fragment.
        mapController.deliverEmptyResult(110);
    }

    private void onStatusResolved(LocationStatus result) {
        updateStatus(result);
    }

    /**
     * Synchronized so that reading the old status, applying the new one and storing it form one
     * step per instance. The old value is captured before the overwrite so the comparison sees the
     * prior status.
     */
    private synchronized void updateStatus(LocationStatus result) {
        if (result == null) {
            result = CompositeLocationStatus.createEmpty();
        }

        final LocationStatus oldStatus = previousStatus;
        applyStatus(result);
        previousStatus = result;
        notifyStatusChanged(result, oldStatus);
    }

    private void applyStatus(LocationStatus locationStatus) {
        final String title = locationStatus.getTitle(getContext());
        setText(title);
        final int color = locationStatus.getColor(getContext());
        setBackgroundColor(color);
    }

    private void notifyStatusChanged(LocationStatus newStatus, LocationStatus oldStatus) {
        if (mapController == null) {
            return;
        }
        // Only a level change is reported. For example, a new status with a different title but
        // the same level updates the text and color and sends nothing.
        if (newStatus.getLevel() == oldStatus.getLevel()) {
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra("locationStatus", newStatus);
        mapController.deliverResult(120, intent);
    }

    @Override
    public void onResult(int requestCode, Intent resultIntent) {
        switch (requestCode) {
            case 80: {
                // The flag defaults to false when the extra is missing. The status is reset only
                // if the map is also in current-location mode.
                if (!resultIntent.getBooleanExtra("changeKeyLocationEnabled", false)) {
                    //reevaluate status
                    if (mapController.isCurrentLocationMode()) {
                        updateStatus(CompositeLocationStatus.createEmpty());
                    }
                }
                break;
            }
            case 40: {
                final Location currentLocation = mapController.getLastLocation();
                // No known location or GPS turned off gives an empty status. Otherwise the warning
                // request answers later through onStatusResolved.
                if (currentLocation == null || !LocationHelper.isGpsEnabled(getContext())) {
                    updateStatus(CompositeLocationStatus.createEmpty());
                } else {
                    ObstacleManagerRegistry.getInstance().requestWarnings(getContext(), currentLocation,
                            this::onStatusResolved);
                }
                break;
            }
            case 70: {
                final Location relevantLocation = resultIntent.getParcelableExtra("relevantLocation");
                ObstacleManagerRegistry.getInstance().requestWarnings(getContext(), relevantLocation,
                        this::onStatusResolved);
                break;
            }
        }
    }

    public void setMapController(MainMapFragment mapController) {
        this.mapController = mapController;
        this.mapController.addListener(this);
        this.setOnClickListener(this::onFieldClicked);
    }

    public void restoreState(Bundle savedInstanceState) {
        // A missing entry gives null, which updateStatus turns into an empty status.
        final LocationStatus newStatus = savedInstanceState.getParcelable("previousLocationStatus");
        updateStatus(newStatus);
    }

    public void saveState(Bundle outState) {
        outState.putParcelable("previousLocationStatus", previousStatus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mapController != null) {
            // Stops the map fragment from calling back into a detached view.
            mapController.removeListener(this);
        }
    }
}
