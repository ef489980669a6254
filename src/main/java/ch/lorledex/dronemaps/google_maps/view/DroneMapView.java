/*
 * Shows a Google map whose overlay layers react to zoom, keeps one user-placed marker, and
 * exchanges numbered results with its hosting fragment. initialize registers this view with the
 * fragment and requests the map asynchronously. onMapReady then sets up the listeners, the camera,
 * the restored marker and the layers, and finally reports result 10. restoreState has to run
 * before the map is ready, because onMapReady is the only place that reads its saved bundle and
 * camera position. Long clicks send 60, marker clicks and warning updates send 90, plain clicks
 * send 100. Incoming codes 50, 70, 20 and 40 move the camera, enable the location layer or remove
 * the marker.
 */
package ch.lorledex.dronemaps.google_maps.view;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;

import app.location.MapLocationSettingsHandler;
import app.location.status.model.LocationStatus;
import app.location2.LocationHelper;
import app.logging.Logger;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.map.ui.MarkerInfoWindowAdapter;
import app.map.view.BaseMapFragment;
import app.map.view.GoogleMapAdapter;
import app.obstacle.MarkerInfo;
import app.overlay.MapOverlay;
import app.overlay.view.ZoomListener;
import app.activity.ActivityResultListener;
import app.projection.LocationConverter;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A MapView that wires the Google map to overlay layers, a single user-placed marker and the
 * hosting fragment; it talks back to the fragment only through numbered results and reacts to
 * those it receives in onResult.
 */
public class DroneMapView extends MapView implements ActivityResultListener {
    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(DroneMapView.class);
    /**
     * Null until onMapReady runs; most entry points return early while it is null.
     */
    private GoogleMap map;
    private MapOverlay overlayManager;
    private BaseMapFragment fragment;
    /**
     * The single marker placed by the user; placeMarker removes the previous one before adding a
     * new one.
     */
    private Marker addedMarker;
    /**
     * Bundle handed over by restoreState; restoreMarker reads it once the map is ready.
     */
    private Bundle savedState;
    private CameraPosition savedCameraPosition;
    /**
     * Once true, moveToRelevantLocation no longer moves the camera, so later location updates
     * cannot pull the view away from a restored or chosen position.
     */
    private boolean cameraInitialized = false;
    /**
     * Layers that updateZoomLayers notifies; reloadLayers replaces both lists as a whole.
     */
    private List<ZoomListener> primaryLayers;
    private List<ZoomListener> secondaryLayers;
    /**
     * Zoom last pushed to the layers; resetLayers sets it to 0 so the next check fires, e.g. zoom
     * 12 gives |12 - 0| > 0.25.
     */
    private float lastZoom;

    public DroneMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayers();
    }

    /**
     * Moves the camera only for the first relevant location after setup, and only if that location
     * lies inside the supported region.
     */
    private void moveToRelevantLocation(Intent intent) {
        if (map == null) {
            return;
        } else if (cameraInitialized) {
            return;
        }
        Location relevantLocation = intent.getParcelableExtra("relevantLocation");
        // Set before the region check, so a location outside the region also uses up the single
        // allowed move.
        cameraInitialized = true;
        if (LocationHelper.isInRegion(getContext(), relevantLocation)) {
            moveToLocation(relevantLocation);
            updateZoomLayers();
        }
    }

    private void initLayers() {
        primaryLayers = new ArrayList<>();
        secondaryLayers = new ArrayList<>();
    }

    /**
     * A found address gets a marker, which also starts a warning request, and a zoomed camera; a
     * missing address only shows a toast.
     */
    private void showSearchResult(Intent intent) {
        if (map == null) {
            return;
        }
        Address foundAddress = intent.getParcelableExtra("locationSearchResult");
        if (foundAddress != null) {
            placeMarkerForAddress(foundAddress);
            CameraUpdate cameraUpdate = LocationHelper.createZoomedCameraUpdate(
                    LocationConverter.toLatLng(foundAddress));
            map.moveCamera(cameraUpdate);
        } else {
            GuiUtility.showShortToast(getContext(), getContext().getString(R.string.no_location_found_in_known_area));
        }
    }

    /**
     * Needs a ready map. lastZoom changes only when layers are notified, so slow drift adds up:
     * from 10.0, zooms of 10.1 and 10.2 are skipped and 10.3 fires.
     */
    private synchronized void updateZoomLayers() {
        float zoom = map.getCameraPosition().zoom;
        boolean significantChange = Math.abs(zoom - lastZoom) > 0.25f;
        if (!significantChange) {
            return;
        }
        applyZoomToPrimary(zoom);
        applyZoomToSecondary(zoom);
        lastZoom = zoom;
    }

    private void applyZoomToPrimary(float zoom) {
        if (CollectionUtility.isNullOrEmpty(primaryLayers)) {
            return;
        }
        for (ZoomListener layer : primaryLayers) {
            layer.onZoomChanged(getContext(), zoom);
        }
    }

    private void applyZoomToSecondary(float zoom) {
        if (CollectionUtility.isNullOrEmpty(secondaryLayers)) {
            return;
        }
        for (ZoomListener layer : secondaryLayers) {
            layer.onZoomChanged(getContext(), zoom);
        }
    }

    /**
     * Restores a marker only when position, title and snippet are all present. It sends no warning
     * request, so the stored snippet is what is shown.
     */
    private void restoreMarker() {
        if (savedState == null) {
            return;
        }
        LatLng markerPosition = savedState.getParcelable("addedMarkerPositions");
        String markerTitle = savedState.getString("addedMarkerTitles");
        String markerSnippet = savedState.getString("addedMarkerSnippets");

        // A marker that was saved before its warning callback set a snippet has a null snippet, so
        // it is not restored.
        if (markerPosition == null || StringUtility.isOneNullOrEmpty(markerTitle, markerSnippet)) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(markerPosition);
        markerOptions.title(markerTitle);
        markerOptions.snippet(markerSnippet);
        addedMarker = map.addMarker(markerOptions);
    }

    /**
     * Uses the same keys that restoreMarker reads.
     */
    private void saveMarker(Bundle outState) {
        if (addedMarker == null) {
            return;
        }
        LatLng markerPosition = addedMarker.getPosition();
        String markerTitle = addedMarker.getTitle();
        String markerSnippet = addedMarker.getSnippet();
        outState.putParcelable("addedMarkerPositions", markerPosition);
        outState.putString("addedMarkerTitles", markerTitle);
        outState.putString("addedMarkerSnippets", markerSnippet);
    }

    /**
     * Result 60 carries the long-pressed point under the same key that moveToRelevantLocation
     * reads for code 70.
     */
    private void sendLocationResult(LatLng location) {
        Intent intent = new Intent();
        intent.putExtra("relevantLocation", LocationConverter.toLocation(location));
        fragment.deliverResult(60, intent);
    }

    private void sendMarkerClick(Marker marker) {
        sendMarkerResult(marker, null);
    }

    /**
     * Status is null for a plain marker click and non-null when it comes from the warning
     * callback.
     */
    private void sendMarkerResult(Marker marker, LocationStatus status) {
        MarkerInfo markerInfo = new MarkerInfo(marker);
        Intent intent = new Intent();
        intent.putExtra("markerBean", markerInfo);
        intent.putExtra("locationStatus", status);
        fragment.deliverResult(90, intent);
    }

    /**
     * Clears the drawn overlays and zeroes lastZoom, so the following updateZoomLayers pushes the
     * current zoom to the newly loaded layers.
     */
    private void resetLayers() {
        overlayManager.clear();
        lastZoom = 0;
        primaryLayers = new ArrayList<>();
        secondaryLayers = new ArrayList<>();
    }

    private void removeMarker() {
        if (addedMarker != null) {
            addedMarker.remove();
            addedMarker = null;
        }
    }

    private String describeStatus(LocationStatus status) {
        return (status == null)
                ? null
                : status.getSummary(getContext());
    }

    /**
     * Replaces any earlier marker and starts an asynchronous warning request. Its callback,
     * updateStatus, later fills in the snippet and sends result 90.
     */
    private void placeMarker(Location location, String title) {
        if (location == null) {
            return;
        }
        removeMarker();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(LocationConverter.toLatLng(location));
        markerOptions.title(title);
        ObstacleManagerRegistry.getInstance().requestWarnings(getContext(), location, this::updateStatus);
        addedMarker = map.addMarker(markerOptions);
    }

    /**
     * The marker title is a text description of the coordinates, and the same text is logged as
     * the long-click event.
     */
    private void placeMarkerAt(LatLng latLng) {
        String summary = LocationHelper.describeLatLng(getContext(), latLng);
        placeMarker(LocationConverter.toLocation(latLng), summary);
        logLongClick(summary);
    }

    private void placeMarkerForAddress(Address address) {
        if (address == null) {
            return;
        }
        placeMarker(LocationConverter.toLocation(address), address.getFeatureName());
    }

    private MapLocationSettingsHandler getCurrentLocationButtonListener() {
        return fragment.getMapHelper();
    }

    /**
     * Without a remembered position the default camera is used and cameraInitialized keeps its
     * restored value, so a relevant location can still move the camera afterwards.
     */
    private void moveToInitialCamera() {
        if (savedCameraPosition == null) {
            map.moveCamera(LocationHelper.createDefaultCameraUpdate());
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(savedCameraPosition.target, savedCameraPosition.zoom);
            map.moveCamera(cameraUpdate);
            cameraInitialized = true;
        }
    }

    private void moveToLocation(Location location) {
        if (location == null || map == null) {
            return;
        }
        LatLng latLng = LocationConverter.toLatLng(location);
        CameraUpdate cameraUpdate = LocationHelper.createZoomedCameraUpdate(latLng);
        map.moveCamera(cameraUpdate);
        cameraInitialized = true;
    }

    /**
     * Skips if the map is not ready, the layer is already on, or fine location permission is
     * missing. Result 20 calls it again.
     */
    private void enableMyLocation() {
        if (map == null) {
            return;
        } else if (map.isMyLocationEnabled()) {
            return;
        } else if (!LocationHelper.hasFineLocationPermission(getContext())) {
            return;
        }
        logger.logInfo("Activating current location layer");
        map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener(getCurrentLocationButtonListener());
    }

    private void setMapListeners() {
        map.setOnMapClickListener(this::onMapClick);
        map.setOnMapLongClickListener(this::onMapLongClick);
    }

    private void logLongClick(String clickedLocation) {
        Bundle params = new Bundle();
        params.putString("ClickedAddress", clickedLocation);
        logger.logEventBundle("Map long clicked", params);
    }

    /**
     * Called on each camera move; the 0.25 threshold in updateZoomLayers limits how often layers
     * are notified.
     */
    private void onCameraMove() {
        updateZoomLayers();
    }

    /**
     * Warning callback. It is ignored if the marker has been removed in the meantime; otherwise
     * the status summary becomes the snippet and result 90 is sent.
     */
    private void updateStatus(LocationStatus status) {
        if (map != null && addedMarker != null) {
            String summary = describeStatus(status);
            addedMarker.setSnippet(summary);
            sendMarkerResult(addedMarker, status);
        }
    }

    private void onMapClick(LatLng location) {
        fragment.deliverEmptyResult(100);
    }

    /**
     * The marker is placed before result 60 is sent.
     */
    private void onMapLongClick(LatLng location) {
        placeMarkerAt(location);
        sendLocationResult(location);
    }

    /**
     * Order matters here. overlayManager must exist before reloadLayers, and the camera is
     * positioned first so updateZoomLayers reads the restored zoom. Result 10 is sent last, once
     * everything is set up.
     */
    private void onMapReady(GoogleMap googleMap) {
        logger.logInfo("Google Maps Ready");
        map = googleMap;
        overlayManager = new GoogleMapAdapter(map);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMapType(AppSettings.getMapTypeId(getContext()));
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        map.setOnMarkerClickListener(this::onMarkerClick);
        map.setOnCameraMoveListener(this::onCameraMove);
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getContext()));
        enableMyLocation();
        setMapListeners();
        moveToInitialCamera();
        restoreMarker();
        reloadLayers();
        fragment.deliverEmptyResult(10);
    }

    /**
     * Returning true consumes the click, so the map skips its default marker behaviour and the
     * fragment handles it through result 90.
     */
    private boolean onMarkerClick(Marker marker) {
        sendMarkerClick(marker);
        return true;
    }

    /**
     * Requires a ready map, because overlayManager and the camera zoom are read here. New layer
     * lists come from the obstacle registry, so a changed override in the registry shows up.
     */
    public void reloadLayers() {
        resetLayers();
        ObstacleManagerRegistry obstacleManagerRegistry = ObstacleManagerRegistry.getInstance();
        primaryLayers = obstacleManagerRegistry.getMarkers(getContext(), overlayManager);
        secondaryLayers = obstacleManagerRegistry.getBorderMarkers(getContext(), overlayManager);
        updateZoomLayers();
    }

    /**
     * Writes the keys that restoreState and restoreMarker read. The camera position is saved only
     * if the map exists.
     */
    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
        outState.putBoolean("cameraPositionInitialized", cameraInitialized);
        if (map != null) {
            outState.putParcelable("previousCameraPosition", map.getCameraPosition());
        }
        saveMarker(outState);
    }

    /**
     * Kept for moveToInitialCamera when the map becomes ready again.
     */
    public void rememberCameraPosition() {
        if (map != null) {
            savedCameraPosition = map.getCameraPosition();
        }
    }

    /**
     * Codes not listed here are ignored.
     */
    @Override
    public void onResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 50:
                showSearchResult(data);
                break;
            case 70:
                moveToRelevantLocation(data);
                break;
            case 20:
                enableMyLocation();
                break;
            case 40:
                removeMarker();
                break;
            default:
        }
    }

    /**
     * MapsInitializer and onCreate run before the map is requested. The view registers with the
     * fragment so that onResult receives its results.
     */
    public void initialize(BaseMapFragment mapFragment, Bundle savedInstanceState) {
        MapsInitializer.initialize(mapFragment.getActivity());
        onCreate(savedInstanceState);
        fragment = mapFragment;
        mapFragment.addListener(this);
        getMapAsync(this::onMapReady);
    }

    /**
     * Unregisters so the fragment stops delivering results to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        fragment.removeListener(this);
    }

    /**
     * Expects a non-null bundle. A missing flag reads as false, and a missing camera position
     * leaves the default camera in moveToInitialCamera.
     */
    public void restoreState(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        cameraInitialized = savedInstanceState.getBoolean("cameraPositionInitialized");
        savedCameraPosition = savedInstanceState.getParcelable("previousCameraPosition");
    }
}
