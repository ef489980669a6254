/*
 * Drives location for a map screen across the fragment lifecycle. onCreate builds the listener
 * list holding the fragment, the two location-settings handlers and a provider-change receiver.
 * onCreateView then creates the fused client, starts updates, initializes the map view and applies
 * the bundle kept from onCreate. onResume restarts updates and onPause stops them, and the map
 * view receives the forwarded lifecycle calls once it exists. Codes 10, 80 and 30 arriving through
 * deliverResult drive settings, provider and restart handling, while activity results 154 and 155
 * go to the settings handlers.
 */
package app.map.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.activity.ActivityResultDispatcher;
import app.activity.ActivityResultListener;
import app.location.MapLocationSettingsHandler;
import app.location.ProviderChangeReceiver;
import app.location.StartupLocationSettingsHandler;
import app.location2.LocationHelper;
import app.logging.Logger;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.basic_gui.BaseFragment;
import ch.lorledex.dronemaps.google_maps.view.DroneMapView;
import ch.lorledex.utilities.utilities.BroadcastReceiverUtility;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen base: owns the map view, fused location updates and a small in-process result bus.
 * Results reach listeners through onResult, with this fragment registered as the first
 * listener.
 */
public abstract class BaseMapFragment extends BaseFragment implements LocationListener, ActivityResultListener, ActivityResultDispatcher {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(BaseMapFragment.class);
    private DroneMapView mapView;
    /**
     * Created in onCreate and swapped for an empty list in onDestroy; delivery walks it in
     * insertion order, so a listener must not add or remove listeners from inside onResult during
     * a delivery.
     */
    private List<ActivityResultListener> listeners;
    private ProviderChangeReceiver providerReceiver;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private Bundle savedState;
    private StartupLocationSettingsHandler settingsHandler;
    private MapLocationSettingsHandler mapHelper;
    /**
     * Set after each permission answer; while true, requestLocationPermission shows no prompt, and
     * the flag survives recreation through the saved bundle.
     */
    private boolean permissionDenied = false;

    /**
     * Id of the DroneMapView inside the view that super.onCreateView returns; initMapView looks
     * the map view up with it.
     */
    protected abstract int getMapViewId();

    /**
     * Uses the bundle from onCreate, not the one passed to onCreateView; nulling it makes a second
     * onCreateView on the same instance skip restoring, because hasSavedState rejects null.
     */
    private void restoreSavedState(View view) {
        restoreInstanceState(savedState, view);
        savedState = null;
    }

    private void onLocationPermissionResult() {
        // Every listener sees code 20 before the denial flag is updated; this fragment's own
        // onResult ignores 20.
        deliverEmptyResult(20);
        permissionDenied = !LocationHelper.hasFineLocationPermission(getActivity());
    }

    private void handleProviderChange(Intent data) {
        // A missing extra reads as false, so location is treated as switched off and updates stop.
        if (data.getBooleanExtra("changeKeyLocationEnabled", false)) {
            restartLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    private void registerProviderReceiver() {
        providerReceiver = new ProviderChangeReceiver(this);
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Registered on the application context, which onDestroy also uses to unregister it.
        getActivity().getApplicationContext().registerReceiver(providerReceiver, filter);
    }

    private void requestLocationPermission() {
        if (!permissionDenied) {
            Context context = getActivity();
            boolean hasPermission = LocationHelper.hasFineLocationPermission(context);
            if (!hasPermission) {
                String permissionName = Manifest.permission.ACCESS_FINE_LOCATION;
                String[] permissions = new String[]{permissionName};
                int requestCode = 1;
                requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * Reached through code 10: with permission granted the startup handler asks for location
     * settings, otherwise the user is prompted for permission unless a denial was recorded.
     */
    private void onLocationSettingsResolved() {
        if (LocationHelper.hasFineLocationPermission(getActivity())) {
            settingsHandler.requestLocationSettings();
        } else {
            requestLocationPermission();
        }
    }

    private void clearListeners() {
        // A new empty list rather than clear(), so deliveries after onDestroy reach no listener,
        // this fragment included.
        listeners = new ArrayList<>();
    }

    private void initLocationClient() {
        // Client and callback must exist before any start or stop call, since both use them;
        // onCreateView runs this before onResume restarts updates.
        locationClient = LocationServices.getFusedLocationProviderClient(getContext());
        locationCallback = new LocationResultListener();
        startLocationUpdates();
    }

    private void initMapView(View view, Bundle savedInstanceState) {
        mapView = view.findViewById(getMapViewId());
        // The map view receives the bundle here at creation and again through restoreState in
        // restoreInstanceState when the onCreate bundle carries the saved marker.
        mapView.initialize(this, savedInstanceState);
    }

    public void restartLocationUpdates() {
        // Stopping first removes any request tied to the callback before a new one is made with
        // the current permission and request settings.
        stopLocationUpdates();
        startLocationUpdates();
    }

    public void startLocationUpdates() {
        // Without fine-location permission nothing is requested and nothing is logged; results
        // arrive on the main looper, so onLocationChanged runs on the UI thread.
        if (LocationHelper.hasFineLocationPermission(getContext())) {
            try {
                LocationRequest locationRequest = LocationHelper.createLocationRequest();
                Looper looper = Looper.getMainLooper();
                locationClient.requestLocationUpdates(locationRequest, locationCallback, looper);
            } catch (Exception e1) {
                // Failures are logged and swallowed, so callers never see them.
                log.logErrorException("Failed to request location updates", e1);
            }
        }
    }

    public void stopLocationUpdates() {
        try {
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e1) {
            log.logErrorException("Failed to remove location updates", e1);
        }
    }

    public void removeListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        // Codes not listed, such as 20, are ignored here and matter only to other listeners.
        switch (requestCode) {
            case 10:
                onLocationSettingsResolved();
                break;
            case 80:
                handleProviderChange(data);
                break;
            case 30:
                restartLocationUpdates();
                break;
        }
    }

    @Override
    public void deliverResult(int requestCode, Intent data) {
        if (data == null) {
            // Null data becomes an empty Intent, so every listener receives a non-null Intent.
            data = new Intent();
        }
        // Delivery is synchronous on the calling thread and in insertion order; a listener added
        // twice is called twice.
        for (ActivityResultListener listener : listeners) {
            listener.onResult(requestCode, data);
        }
    }

    @Override
    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Broadcasts the request code immediately with empty data.
     */
    @Override
    public void deliverEmptyResult(int requestCode) {
        deliverResult(requestCode, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 155 goes to the map-settings handler and 154 to the startup handler, each with the raw
        // result code; other codes are ignored here.
        switch (requestCode) {
            case 155:
                mapHelper.onResolutionResult(resultCode);
                break;
            case 154:
                settingsHandler.onResolutionResult(resultCode);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        listeners = new ArrayList<>();
        addListener(this);
        settingsHandler = new StartupLocationSettingsHandler(this, getActivity());
        mapHelper = new MapLocationSettingsHandler(this, getActivity());
        registerProviderReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: the location client is created and started first, and the map view must
        // be found before restoreSavedState passes it the bundle.
        initLocationClient();
        initMapView(view, savedInstanceState);
        restoreSavedState(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is null if onCreateView never ran, so every forwarded lifecycle call checks
        // it.
        if (mapView != null) {
            mapView.onDestroy();
        }
        Context applicationContext = getActivity().getApplicationContext();
        BroadcastReceiverUtility.unregisterBroadcastReceiver(applicationContext, providerReceiver);
        clearListeners();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Updates stop on pause and are restarted in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are not read; the permission is rechecked through LocationHelper instead.
        if (requestCode == 1) {
            onLocationPermissionResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Restart rather than start, because onCreateView already started updates before the first
        // resume.
        restartLocationUpdates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // hasSavedState looks for this marker key, so a bundle without it is treated as having no
        // saved state.
        outState.putBoolean("instanceStateSaved", true);
        outState.putBoolean("fineLocationPermissionDenied", permissionDenied);
        if (mapView != null) {
            mapView.saveState(outState);
        }
        if (settingsHandler != null) {
            boolean isResolved = settingsHandler.isResolved();
            outState.putBoolean("locationSettingsRequested", isResolved);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    protected boolean hasSavedState(Bundle savedInstanceState) {
        // Example: a fresh start passes null, giving false; a bundle written by
        // onSaveInstanceState gives true.
        return savedInstanceState != null && savedInstanceState.containsKey("instanceStateSaved");
    }

    public MapLocationSettingsHandler getMapHelper() {
        return mapHelper;
    }

    protected DroneMapView getMapView() {
        return mapView;
    }

    /**
     * Runs after the map view is initialized, so map state can be restored into it; missing keys
     * default to false.
     */
    protected void restoreInstanceState(Bundle savedInstanceState, View view) {
        if (!hasSavedState(savedInstanceState)) {
            return;
        }

        log.logInfo("Loading saved instance state");
        permissionDenied = savedInstanceState.getBoolean("fineLocationPermissionDenied", false);
        if (mapView != null) {
            mapView.restoreState(savedInstanceState);
        }
        if (settingsHandler != null) {
            String key = "locationSettingsRequested";
            boolean settingsRequested = savedInstanceState.getBoolean(key);
            settingsHandler.setResolved(settingsRequested);
        }
    }

    private class LocationResultListener extends LocationCallback {
        /**
         * Forwards only the newest location of each batch to the fragment's onLocationChanged.
         */
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            BaseMapFragment.this.onLocationChanged(locationResult.getLastLocation());
        }
    }
}
