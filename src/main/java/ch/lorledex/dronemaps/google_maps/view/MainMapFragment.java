/*
 * Hosts the drone map view, the search field, the location status field and the bottom sheet, and
 * coordinates them through numbered results sent with deliverResult and received in onResult. It
 * keeps the last device location and a currentLocationMode flag. While the flag is true, each
 * location update is forwarded as result 70. Search results (50) and long-press picks (60) clear
 * the flag and forward the chosen location as 70 instead. The bottom sheet is shown or expanded
 * with results 140 and 150. Outside touches, map clicks and back presses collapse it. A floating
 * button toggles the DJI restriction override in the obstacle registry and reloads the map layers.
 */
package ch.lorledex.dronemaps.google_maps.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.dji.restriction.model.DjiRestrictionArea;
import app.logging.Logger;
import app.map.obstacle.manager.ObstacleManager;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.map.view.BaseMapFragment;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.basic_gui.dialog.DjiExplanationDialog;
import ch.lorledex.dronemaps.bottom_sheet.BottomSheetView;
import ch.lorledex.dronemaps.location.location_search.DroneSearchView;
import ch.lorledex.dronemaps.location.location_status.view.LocationStatusField;
import ch.lorledex.utilities.utilities.GuiUtility;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java8.util.Optional;

public class MainMapFragment extends BaseMapFragment {
    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(MainMapFragment.class);

    /**
     * True while updates should follow the device location; user choices set it to false.
     */
    private boolean currentLocationMode = true;
    /**
     * Mirrors whether the DJI restriction manager currently overrides the obstacle registry.
     */
    private boolean djiMapActive = false;

    /**
     * Stored on every update whatever the mode; getLastLocation filters out stale values.
     */
    private Location lastLocation;

    /**
     * True only for ACTION_DOWN while the sheet is expanded and the touch lies outside the sheet,
     * the map and the status field.
     */
    private boolean isClickOutsideAll(MotionEvent event) {
        if (event != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isBottomSheetExpanded()) {
                    BottomSheetView bottomSheetView = findBottomSheet(null);
                    DroneMapView mapView = getMapView();
                    LocationStatusField locationStatusField = findLocationStatusField(null);
                    boolean isClickOutsideBottomSheet = GuiUtility.isClickOutsideView(bottomSheetView, event);
                    boolean isClickOutsideMapView = GuiUtility.isClickOutsideView(mapView, event);
                    boolean isClickOutsideLocationStatusField = GuiUtility.isClickOutsideView(locationStatusField, event);
                    return isClickOutsideBottomSheet && isClickOutsideMapView && isClickOutsideLocationStatusField;
                }
            }
        }
        return false;
    }

    private BottomSheetView findBottomSheet(View rootView) {
        return findViewIn(R.id.map_bottom_sheet_view, rootView);
    }

    private DroneSearchView findSearchField(View rootView) {
        return findViewIn(R.id.google_maps_search_field, rootView);
    }

    private LocationStatusField findLocationStatusField(View rootView) {
        return findViewIn(R.id.location_status_field, rootView);
    }

    private void attachBottomSheet(View rootView) {
        BottomSheetView bottomSheetView = findBottomSheet(rootView);
        bottomSheetView.attach(this);
    }

    private void setupSwitchButton() {
        loadDjiMapState();
        FloatingActionButton button = updateSwitchButton();
        button.setOnClickListener(this::onSwitchClick);
        boolean isHidden = !AppSettings.canShowDjiMapButton(getContext());
        button.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    private void loadDjiMapState() {
        ObstacleManagerRegistry registry = ObstacleManagerRegistry.getInstance();
        Optional<ObstacleManager> djiManagerResult = registry.findManager(getContext(), DjiRestrictionArea.class.getName());
        if (djiManagerResult.isPresent()) {
            djiMapActive = djiManagerResult.get().isOverriding();
        }
    }

    private void attachSearchField(View rootView) {
        DroneSearchView searchField = findSearchField(rootView);
        searchField.initialize(getActivity(), this);
    }

    private void attachLocationStatusField(View rootView) {
        findLocationStatusField(rootView).setMapController(this);
    }

    /**
     * A sheet with an empty title counts as hidden, and so does a missing sheet that raises a
     * NullPointerException.
     */
    private boolean isBottomSheetHidden() {
        try {
            BottomSheetView bottomSheetView = findBottomSheet(null);
            return bottomSheetView.hasEmptyTitle();
        } catch (NullPointerException e) {
            return true;
        }
    }

    /**
     * A missing sheet counts as collapsed.
     */
    private boolean isBottomSheetExpanded() {
        try {
            BottomSheetView bottomSheetView = findBottomSheet(null);
            return bottomSheetView.isSheetExpanded();
        } catch (NullPointerException e) {
            return false;
        }
    }

    private void resetLocationMode() {
        currentLocationMode = true; // switch back to automatic location mode
    }

    /**
     * Returns to automatic mode and shows the current location collapsed, clearing the sheet back
     * stack.
     */
    private void collapseBottomSheet() {
        currentLocationMode = true; // switch back to automatic location mode
        showLocationInBottomSheet(false, true);
    }

    /**
     * Flips the state, updates the icon, then sets or clears the override before reloading layers,
     * because reloadLayers reads from the registry. lastLocation is sent as is, without the age
     * check.
     */
    private void onSwitchClick(View view) {
        djiMapActive = !djiMapActive;
        updateSwitchButton();
        if (djiMapActive) {
            ObstacleManagerRegistry.getInstance().overrideWith(getContext(), DjiRestrictionArea.class.getName());
        } else {
            ObstacleManagerRegistry.getInstance().clearOverride();
        }
        DroneMapView mapView = getMapView();
        mapView.reloadLayers();
        showLocationInBottomSheet(false, true);
        Intent relevantLocationIntent = new Intent();
        relevantLocationIntent.putExtra("relevantLocation", lastLocation);
        deliverResult(70, relevantLocationIntent);
        // The explanation dialog appears only when switching DJI on and when settings allow it.
        if (djiMapActive && AppSettings.canShowDjiMapButtonExplanation(getContext())) {
            showDjiExplanationDialog();
        }
    }

    /**
     * The search result Intent is forwarded unchanged as result 70.
     */
    private void onSearchResult(Intent searchResult) {
        currentLocationMode = false; // From now on it's up to the user to determine what to do …
        deliverResult(70, searchResult);
    }

    /**
     * An expanded sheet collapses. A hidden sheet in automatic mode is filled with the current
     * location and expanded. Otherwise expansion is requested.
     */
    private void toggleBottomSheet() {
        if (isBottomSheetExpanded()) {
            requestBottomSheet(false);
        } else if (currentLocationMode && isBottomSheetHidden()) {
            showLocationInBottomSheet(true, false);
        } else {
            requestBottomSheet(true);
        }
    }

    /**
     * Reaction to result 100, a plain map click.
     */
    private void hideKeyboardAndCollapse() {
        GuiUtility.hideKeyboard(getActivity(), getMapView());
        requestBottomSheet(false);
    }

    /**
     * Forwards the long-pressed point from result 60 as result 70.
     */
    private void onLocationPicked(Intent locationResult) {
        currentLocationMode = false; // From now on it's up to the user to determine what should be static …
        deliverResult(70, locationResult);
    }

    private void refreshSwitchButton() {
        setupSwitchButton();
    }

    private void showDjiExplanationDialog() {
        DjiExplanationDialog dialog = new DjiExplanationDialog();
        dialog.show(getFragmentManager(), "RatingDialogFragment");
    }

    /**
     * getLastLocation returns null for a fix older than five minutes, so the sheet may get no
     * location.
     */
    private void showLocationInBottomSheet(boolean expand, boolean clearBackStack) {
        Intent showLocationIntent = new Intent();
        showLocationIntent.putExtra("expandBottomSheet", expand);
        showLocationIntent.putExtra("relevantLocation", getLastLocation());
        showLocationIntent.putExtra("clearBottomSheetBackStack", clearBackStack);
        deliverResult(140, showLocationIntent);
    }

    private void requestBottomSheet(boolean expand) {
        Intent requestBottomSheetIntent = new Intent();
        requestBottomSheetIntent.putExtra("expandBottomSheet", expand);
        deliverResult(150, requestBottomSheetIntent);
    }

    /**
     * When DJI is active the button shows the normal-map icon, otherwise the DJI icon.
     */
    private FloatingActionButton updateSwitchButton() {
        FloatingActionButton button = findActivityView(R.id.switch_to_dji_button);
        if (djiMapActive) {
            button.setImageResource(R.mipmap.ic_normal_map);
        } else {
            button.setImageResource(R.mipmap.ic_dji_map);
        }
        return button;
    }

    /**
     * Both times are epoch milliseconds. A fix six minutes old gives 360000 > 300000 and returns
     * null.
     */
    public Location getLastLocation() {
        if (lastLocation == null) {
            return null;
        }
        long locationTime = lastLocation.getTime();
        // locations older than five minutes are ignored
        if (System.currentTimeMillis() - locationTime > 300000L) {
            return null;
        }
        return lastLocation;
    }

    public boolean isCurrentLocationMode() {
        return currentLocationMode;
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        // The base class handles the code first, then this fragment reacts.
        super.onResult(requestCode, data);
        switch (requestCode) {
            case 50:
                onSearchResult(data);
                break;
            case 60:
                onLocationPicked(data);
                break;
            case 40:
                collapseBottomSheet();
                break;
            case 110:
                toggleBottomSheet();
                break;
            case 100:
                hideKeyboardAndCollapse();
                break;
            // Result 10 comes from the map view once it is ready; the button is configured only
            // then.
            case 10:
                refreshSwitchButton();
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. Each child view is then attached to this fragment.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        attachLocationStatusField(rootView);
        attachSearchField(rootView);
        attachBottomSheet(rootView);
        return rootView;
    }

    /**
     * Null updates are ignored entirely and do not overwrite the stored location.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        if (currentLocationMode) {
            Intent locationResult = new Intent();
            locationResult.putExtra("relevantLocation", location);
            deliverResult(70, locationResult);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DroneMapView mapView = getMapView();
        // Lets the map view return to the same camera position when its map becomes ready again.
        mapView.rememberCameraPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside automatic mode the sheet is refreshed without a location.
        Location locationOrNull = currentLocationMode ? getLastLocation() : null;
        findBottomSheet(null).refresh(locationOrNull); // to ensure this view is updated
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("currentLocationMode", currentLocationMode);
        // Saved through getLastLocation, so a fix older than five minutes is stored as null.
        outState.putParcelable("lastKnownLocation", getLastLocation());
        LocationStatusField locationStatusField = findLocationStatusField(null);
        if (locationStatusField != null) {
            locationStatusField.saveState(outState);
        }
        BottomSheetView bottomSheetView = findBottomSheet(null);
        if (bottomSheetView != null) {
            bottomSheetView.saveState(outState);
        }
        DroneSearchView searchField = findSearchField(null);
        if (searchField != null) {
            searchField.saveState(outState);
        }
    }

    @Override
    protected void dispatchTouch(MotionEvent event) {
        // The collapse request goes out before the touch is passed on.
        if (isClickOutsideAll(event)) {
            requestBottomSheet(false);
        }
        super.dispatchTouch(event);
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState, View rootView) {
        super.restoreInstanceState(savedInstanceState, rootView);
        // Without saved state the fragment starts in automatic location mode.
        if (!hasSavedState(savedInstanceState)) {
            resetLocationMode();
            return;
        }
        // Defaults to automatic mode if the key is missing.
        currentLocationMode = savedInstanceState.getBoolean("currentLocationMode", true);
        lastLocation = savedInstanceState.getParcelable("lastKnownLocation");

        LocationStatusField locationStatusField = findLocationStatusField(rootView);
        if (locationStatusField != null) {
            locationStatusField.restoreState(savedInstanceState);
        }
        BottomSheetView bottomSheetView = findBottomSheet(rootView);
        if (bottomSheetView != null) {
            bottomSheetView.restoreState(savedInstanceState);
        }
        DroneSearchView searchField = findSearchField(rootView);
        if (searchField != null) {
            searchField.restoreState(savedInstanceState);
        }
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_main_map;
    }

    @Override
    protected String getVisitedMessage() {
        return "Visited MainMap";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main_map;
    }

    @Override
    protected int getMapViewId() {
        return R.id.google_maps_view;
    }

    @Override
    protected boolean consumesBackPress() {
        // An expanded sheet consumes back and asks for collapse with result 160.
        if (isBottomSheetExpanded()) {
            deliverEmptyResult(160);
            return true;
        }
        return false;
    }
}
