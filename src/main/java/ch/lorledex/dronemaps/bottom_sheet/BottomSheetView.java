/*
 * Drives the map's bottom sheet: results from the map fragment arrive in onResult and are turned
 * into BottomSheetState values, which the sheet renders as a title, a description, forecast tables
 * and a row of weather buttons. Every change of content goes through updateState, which can push
 * the previous state onto backStack so the back button and the back action can restore it. The
 * location status comes back through a LocationStatusTask callback, and weather data comes through
 * WeatherService callbacks that are posted to the UI thread through the fragment's activity.
 * attach must run before results or button clicks arrive, because it sets the map fragment,
 * creates the sheet behavior and wires the buttons. saveState and restoreState carry the current
 * state and the back stack across recreation.
 */
package ch.lorledex.dronemaps.bottom_sheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import app.location2.LocationHelper;
import app.activity.ActivityResultListener;
import app.map.ui.UrlLinkMovementMethod;
import app.location.status.LocationStatusTask;
import app.location.status.model.LocationStatus;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.obstacle.MarkerInfo;
import app.map.obstacle.model.Obstacle;
import weather.data.DayWeather;
import weather.data.WeekWeather;
import app.detail.DetailCollection;
import app.detail.Timestamped;
import weather.fetch.WeatherService;
import app.logging.LogException;
import app.logging.Logger;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;
import ch.lorledex.dronemaps.weather_forecast.view.WeatherForecastTableView;
import ch.lorledex.utilities.gui.HtmlTextView;
import ch.lorledex.utilities.utilities.BottomSheetUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Stack;

public class BottomSheetView extends LinearLayout implements ActivityResultListener {
    /**
     * Obtained once from the dependency provider when the class is initialized, and shared by all
     * instances.
     */
    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(BottomSheetView.class);

    /**
     * Set in attach and dereferenced without a null check by the weather paths and the location
     * fallback, so those paths need attach to have run.
     */
    private MainMapFragment mapFragment;
    /**
     * Null until setupViews creates it from this view during attach.
     */
    private BottomSheetBehavior<View> behavior;
    /**
     * Earlier states, the most recent on top. Entries are added by pushCurrentState and
     * restoreState and removed by restorePreviousState and clearBackStack, and updateBackButton
     * enables the back button exactly when the stack is non-empty.
     */
    private final Stack<BottomSheetState> backStack = new Stack<>();
    /**
     * Starts untitled and collapsed, so expandSheet refuses to open the sheet until a state with a
     * title has been applied.
     */
    private BottomSheetState currentState = BottomSheetState.createDefault();
    /**
     * Set by request code 70; when it is null, getCurrentlyRelevantLocation falls back to the map
     * fragment's last location.
     */
    private Location relevantLocation;
    private boolean viewInflated = false;

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children exist from here on, but the behavior and the click listeners are set up
        // only in attach.
        inflateLayout(context);
    }

    /**
     * Hide sheet or navigate back, if possible
     */
    private void onBackPressed() {
        // With nothing to go back to, the back action closes the sheet instead.
        if(backStack.isEmpty()) {
            hideSheet();
            logger.logInfo("Closed bottom sheet due to back-action: back-stack is empty");
        }
        else {
            restorePreviousState();
        }
    }

    private void onBackButtonClick(final View view) {
        restorePreviousState();
    }

    private void handleExpandOrHide(final Intent intent) {
        // A missing extra counts as false, so an intent without it hides the sheet.
        final boolean expand = intent.getBooleanExtra("expandBottomSheet", false);
        if(expand) {
            expandSheet();
        }
        else {
            hideSheet();
        }
    }

    private void handleShowLocation(final Intent intent) {
        final Location location = intent.getParcelableExtra("relevantLocation");
        final boolean expand = intent.getBooleanExtra("expandBottomSheet", false);
        final boolean clearStack = intent.getBooleanExtra("clearBottomSheetBackStack", false);
        // Clearing removes all earlier states, so after this location the back action closes the
        // sheet instead of returning to them.
        if(clearStack) {
            clearBackStack();
        }
        // The result is applied later in onLocationStatusReady, using the expand flag taken from
        // the intent.
        loadLocationStatus(location, expand);
    }

    private void handleFlightObstacle(final Intent intent) {
        // Defaults to -1 when the extra is missing; if the registry finds no obstacle, the sheet
        // is left unchanged.
        final int flightObstacleUid = intent.getIntExtra("flightObstacleUid", -1);
        final String type = intent.getStringExtra("flightObstacleType");
        final Obstacle obstacle = ObstacleManagerRegistry.getInstance()
                .getObstacle(getContext(), type, flightObstacleUid);
        if(obstacle == null) {
            return;
        }
        final Location location = getCurrentlyRelevantLocation();
        // Mode 200 shows the obstacle text without weather buttons, and addToStack is true so back
        // returns to what was shown before.
        BottomSheetState nextState = new BottomSheetState(obstacle.getName(),
                obstacle.getInfoText(getContext(), location),
                200,
                true);
        updateState(nextState, true);
    }

    private void handleLocationStatus(final Intent intent) {
        final LocationStatus locationStatus = intent.getParcelableExtra("locationStatus");
        if(locationStatus != null) {
            // Passes the current expanded flag, so a status update neither opens nor closes the
            // sheet on its own.
            applyLocationStatus(locationStatus, currentState.isExpanded());
        }
    }

    private void handleMarkerClick(final Intent intent) {
        GuiUtility.hideKeyboard(getContext(), getLocationDescriptionField());

        final MarkerInfo markerInfo = intent.getParcelableExtra("markerBean");
        final LocationStatus locationStatus = intent.getParcelableExtra("locationStatus");
        if(markerInfo == null) {
            logger.logError(new LogException("Marker clicked with MarkerBean null!"));
        }
        else {
            // Example: a highlighted marker gives 200 (description only) and a plain one gives 100
            // (description plus weather buttons); if a status is present and not available, the
            // mode becomes -1 and only the title shows.
            int mode = markerInfo.isHighlighted() ? 200 : 100;
            if(locationStatus != null && !locationStatus.isAvailable()) {
                mode = -1;
            }

            // The history is cleared and the marker state is not pushed, so a marker click starts
            // a fresh back history.
            clearBackStack();
            updateState(
                    new BottomSheetState(markerInfo.getTitle(),
                            markerInfo.getSnippet(),
                            mode),
                    false);
        }
    }

    private void handleRelevantLocation(final Intent intent) {
        relevantLocation = intent.getParcelableExtra("relevantLocation");
    }

    private void onWeatherLoadFailed(final Exception exception) {
        logger.logWarningException("Failed to load weather data", exception);

        final Activity activity = mapFragment.getActivity();
        if(activity == null) {
            logger.logWarning("Failed to display weather data failure: Activity is null!");
            return;
        }

        // Shows the error on the UI thread; without an activity only the warning is logged and the
        // progress bar stays as it is.
        activity.runOnUiThread(this::showWeatherError);
    }

    private void showWeatherError() {
        setProgressBarVisibility(false);
        GuiUtility.showUserErrorMessage(getContext(), R.string.error_message_weather_data);
    }

    /**
     * Shared by the day and week paths: viewId picks the table view to fill, and mode is the state
     * that makes that view visible.
     */
    private <TData extends DetailCollection<TDetailData>, TDetailData extends Timestamped> void showWeatherData(
            final TData weatherData,
            final int mode,
            @IdRes final int viewId) {
        final Activity activity = mapFragment.getActivity();
        if(activity == null) {
            logger.logError(new LogException("Failed to display weather data: Activity is null!"));
            return;
        }

        activity.runOnUiThread(() -> showWeatherInView(viewId, weatherData, mode));
    }

    private void onDayWeatherLoaded(final DayWeather dayWeather) {
        // Hourly data goes into the day table with mode 400.
        showWeatherData(dayWeather, 400, R.id.location_weather_forecast_day_view);
    }

    private void onWeekWeatherLoaded(final WeekWeather weekWeather) {
        // Daily data goes into the week table with mode 300.
        showWeatherData(weekWeather, 300, R.id.location_weather_forecast_week_view);
    }

    private void onTodayWeatherClick(final View view) {
        // The progress bar is hidden again by showWeatherInView on success or by showWeatherError
        // on failure or when there is no location to load for.
        setProgressBarVisibility(true);
        final Location location = getCurrentlyRelevantLocation();
        if(location == null) { showWeatherError(); }
        loadTodayWeather(location);
    }

    private void onWeekWeatherClick(final View view) {
        setProgressBarVisibility(true);
        final Location location = getCurrentlyRelevantLocation();
        if(location == null) { showWeatherError(); }
        loadWeekWeather(location);
    }

    private void restorePreviousState() {
        if(backStack.isEmpty()) {
            logger.logWarning("Tried to restore bottom sheet state but the back-stack is empty");
        }
        else {
            final BottomSheetState previousState = backStack.pop();
            // The popped state is applied without pushing, so going back does not put the current
            // state onto the stack.
            updateState(previousState, false);
        }
    }

    private void loadLocationStatus(final Location location, final boolean expandSheet) {
        // LocationStatusTask hands the status to this callback, which applies it through
        // onLocationStatusReady.
        LocationStatusTask.start(getContext(), location, locationStatus -> {
            onLocationStatusReady(expandSheet, locationStatus);
        });
    }

    private void pushCurrentState() {
        backStack.push(currentState);
        updateBackButton();
    }

    /**
     * Central render step: it pushes the old state if asked, updates every child view from the new
     * state, stores the new state and then expands or hides the sheet according to its flag. A
     * null state is replaced by the default state.
     */
    private void updateState(final BottomSheetState nextState, final boolean addToStack) {
        if(!viewInflated) { logger.logWarning("Updating bottom sheet before children were inflated"); }

        final BottomSheetState state;
        if(nextState != null) {
            state = nextState;
        }
        else {
            logger.logWarning("Tried to set bottom-sheet state to null");
            state = BottomSheetState.createDefault();
        }

        // Example: while "Bern" is shown in mode 100, an obstacle state with addToStack true
        // pushes Bern. Re-applying an equal state, or leaving the untitled default state, pushes
        // nothing.
        final boolean addState = !currentState.isTitleEmpty() && !currentState.equals(state) && addToStack;
        if(addState) { pushCurrentState(); }

        setLocationTitle(state.getTitle());
        setLocationDescription(state.getDescription());
        // Mode to views: 100 shows the description and the weather button row, 200 only the
        // description, 400 the day table and 300 the week table; -1 or any other value leaves just
        // the title.
        findViewById(R.id.location_description_field).setVisibility(state.isDescriptionVisible() ? VISIBLE : GONE);
        findViewById(R.id.location_weather_forecast_day_view).setVisibility(state.isDayForecast() ? VISIBLE : GONE);
        findViewById(R.id.location_weather_forecast_week_view).setVisibility(state.isWeekForecast() ? VISIBLE : GONE);
        findViewById(R.id.bottom_sheet_weather_button_row).setVisibility(state.isDefault() ? VISIBLE : GONE);
        // Assigned before expandSheet runs, so its empty-title check and its withExpanded copy
        // apply to the new state, not the old one.
        currentState = state;
        updateBackButton();

        if(state.isExpanded()) {
            expandSheet();
        }
        else {
            hideSheet();
        }
    }

    private void updateBackButton() {
        final boolean enableBackButton = !backStack.empty();
        findViewById(R.id.bottom_sheet_back_button).setEnabled(enableBackButton);
    }

    private void applyLocationStatus(final LocationStatus locationStatus, boolean expandSheet) {
        // Only the default (100) and unavailable (-1) modes are replaced; while an obstacle (200)
        // or a forecast (300, 400) is shown, the status is ignored.
        boolean replaceDescription = currentState.getMode() == 100
                || currentState.getMode() == -1;
        if(!replaceDescription) { return; }

        final String summary = locationStatus.getSummary(getContext());
        final String title = LocationHelper.describeLocation(getContext(), locationStatus.getLocation());
        // An available location gets the default mode with weather buttons; an unavailable one
        // gets -1, which shows only the title.
        final int mode = locationStatus.isAvailable() ? 100 : -1;
        final BottomSheetState nextState = new BottomSheetState(title, summary, mode, expandSheet);
        updateState(nextState, false);
    }

    private void clearBackStack() {
        CollectionUtility.clearStack(backStack);
        updateBackButton();
    }

    private void expandSheet() {
        // An untitled sheet is not expanded, and currentState keeps the expanded flag it already
        // had.
        if(currentState.isTitleEmpty()) {
            logger.logWarning("Tried to expand bottom sheet with empty text!");
        }
        else {
            BottomSheetUtility.expandBottomSheet(behavior);
            currentState = currentState.withExpanded(true);
        }
    }

    /**
     * Example: null or "" gives 20, "Bern" (4 characters) gives 30, a 17-character title gives 25,
     * and 20 or more characters give 20.
     */
    private int getTitleTextSize(final String title) {
        if(StringUtility.isNullOrEmpty(title)) {
            return 20;
        }
        else {
            final int length = title.length();
            if(length < 15) {
                return 30;
            }
            else if(length < 20) {
                return 25;
            }
            else {
                return 20;
            }
        }
    }

    private void hideSheet() {
        BottomSheetUtility.hideBottomSheet(behavior);
        // Recording the collapse keeps isSheetExpanded and the saved state in line with the hidden
        // sheet.
        currentState = currentState.withExpanded(false);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_sheet, this);
    }

    private Location getCurrentlyRelevantLocation() {
        // A location from request code 70 takes priority over the map's own last location.
        return relevantLocation != null ? relevantLocation : mapFragment.getLastLocation();
    }

    private HtmlTextView getLocationDescriptionField() {
        return findViewById(R.id.location_description_field);
    }

    private WeatherService getWeatherDataLoader() {
        return DependencyProviderHolder.getProvider().getWeatherService(getContext());
    }

    private void setupViews() {
        // setup behavior
        behavior = BottomSheetBehavior.from(this);
        // Hideable with a peek height of 0, so a hidden sheet leaves no visible strip.
        behavior.setHideable(true);
        behavior.setPeekHeight(0);
        hideSheetOnInit();
        // make links in text clickable
        getLocationDescriptionField().setMovementMethod(new UrlLinkMovementMethod(mapFragment));

        // setup buttons
        ImageButton backButton = findViewById(R.id.bottom_sheet_back_button);
        backButton.setOnClickListener(this::onBackButtonClick);
        // Disabled at first because the back stack is still empty.
        backButton.setEnabled(false);
        Button weekWeatherButton = findViewById(R.id.bottom_sheet_show_weather_forecast_week_button);
        weekWeatherButton.setOnClickListener(this::onWeekWeatherClick);
        Button todayWeatherButton = findViewById(R.id.bottom_sheet_show_weather_forecast_today_button);
        todayWeatherButton.setOnClickListener(this::onTodayWeatherClick);
    }

    private void hideSheetOnInit() {
        // to prevent crashes at initialization
        if(currentState != null && !currentState.isExpanded()) {
            try {
                hideSheet();
            } catch (NullPointerException e) {
                logger.logWarning("Could not hide bottom-sheet during initialization.");
            }
        }
    }


    // region public functions
    public void attach(final MainMapFragment mapFragment) {
        this.mapFragment = mapFragment;
        // Registers for onResult calls; onDetachedFromWindow removes the registration.
        mapFragment.addListener(this);
        setupViews();
    }

    public boolean isSheetExpanded() {
        // True if either the behavior reports an expanded sheet or the stored state says expanded.
        return BottomSheetUtility.isBottomSheetExpanded(behavior) || currentState.isExpanded();
    }

    public boolean hasEmptyTitle() {
        return currentState.isTitleEmpty();
    }
    // endregion public functions


    // region lifecycle methods
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mapFragment != null) {
            mapFragment.removeListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewInflated = true;
    }

    @Override
    public void onResult(final int requestCode, final Intent data) {
        // Each request code goes to one handler, and unknown codes are ignored. Code 70 only
        // stores the location and changes nothing visible.
        switch (requestCode) {
            case 70: {
                // update last location
                handleRelevantLocation(data);
                break;
               }
            case 90: {
                handleMarkerClick(data);
                break;
            }
            case 120: {
                handleLocationStatus(data);
                break;
            }
            case 160: {
                onBackPressed();
                break;
            }
            case 150: {
                handleExpandOrHide(data);
                break;
            }
            case 140: {
                handleShowLocation(data);
                break;
            }
            case 130: {
                handleFlightObstacle(data);
                break;
            }
        }
    }

    public void refresh(final Location nextRelevantLocation) {
        // The local variable shadows the field and the field is not updated. Unlike the button
        // paths there is no fallback to the map's last location, so when both are null no forecast
        // is reloaded.
        final Location relevantLocation = nextRelevantLocation != null ? nextRelevantLocation : this.relevantLocation;
        // re-load content for the currently selected location
        updateState(currentState, false);
        if(currentState.isWeekForecast()) {
            loadWeekWeather(relevantLocation);
        }
        if(currentState.isDayForecast()) {
            loadTodayWeather(relevantLocation);
        }
    }

    private void setLocationDescription(final String locationDescription) {
        getLocationDescriptionField().setHtmlText(locationDescription);
    }

    public void saveState(final Bundle outState) {
        outState.putParcelable("bottomSheetCurrentState", currentState);
        // Copying the Stack into an ArrayList keeps the bottom-to-top order, which restoreState's
        // addAll reproduces.
        outState.putParcelableArrayList("bottomSheetBackStack", new ArrayList<>(backStack));
        final HtmlTextView descriptionField = getLocationDescriptionField();
        if(descriptionField != null) {
            descriptionField.saveInstanceState(outState);
        }
    }

    public void restoreState(final Bundle savedInstanceState) {
        final BottomSheetState currentState = savedInstanceState.getParcelable("bottomSheetCurrentState");
        if(currentState != null) {
            // Applied without pushing, so restoring does not add the restored state to the
            // history.
            updateState(currentState, false);
        }
        ArrayList<BottomSheetState> backStack
                = savedInstanceState.getParcelableArrayList("bottomSheetBackStack");
        if(!CollectionUtility.isNullOrEmpty(backStack)) {
            // Appended after any entries already on the stack, in the saved order, rather than
            // replacing them.
            this.backStack.addAll(backStack);
            updateBackButton();
        }
        final HtmlTextView descriptionField = getLocationDescriptionField();
        if(descriptionField != null) {
            descriptionField.restoreInstanceState(savedInstanceState);
        }
    }
    // endregion lifecycle methods


    // region deeply nested GUI-functions
    private void setLocationTitle(final String locationTitle) {
        final TextView sheetTitleTextView = findViewById(R.id.bottom_sheet_title_text);
        final int textSize = getTitleTextSize(locationTitle);
        // The plain setTextSize call treats the value as scaled pixels (sp).
        sheetTitleTextView.setTextSize(textSize);
        sheetTitleTextView.setText(locationTitle);
    }

    /** set visible of the progress bar */
    private void setProgressBarVisibility(final boolean isVisible) {
        final ProgressBar progressBar = findViewById(R.id.bottom_sheet_weather_forecast_progress_bar);
        // A missing progress bar is logged as an error instead of causing a crash.
        if (progressBar == null) {
            logger.logError(new LogException("View of weather forecast progress bar not found!"));
            return;
        }
        progressBar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private <T extends DetailCollection> void showWeatherInView(
            final @IdRes int viewId,
            final T detailCollection,
            final int mode) {
        try {
            setProgressBarVisibility(false);
            WeatherForecastTableView weatherForecastView = findViewById(viewId);
            weatherForecastView.populate(detailCollection);

            // Keeps the title and description but switches the mode; the three-argument
            // constructor makes the state expanded. Pushing it means back returns to the earlier
            // view, for example from the week table to the default view with weather buttons.
            BottomSheetState nextState = new BottomSheetState(currentState.getTitle(),
                    currentState.getDescription(),
                    mode);
            updateState(nextState, true);
        } catch (Exception e) {
            logger.logErrorException("Failed to display weather data", e);
        }
    }

    // endregion deeply nested GUI-functions


    // region sub-routines
    private void onLocationStatusReady(final boolean expandSheet, final LocationStatus locationStatus) {
        // Forcing mode 100 first makes sure applyLocationStatus does not skip the status. Example:
        // with the week forecast (300) showing, the mode becomes 100 and the status then replaces
        // the content. This intermediate render also expands or hides the sheet according to the
        // current flag.
        updateState(currentState.withMode(100), false);
        applyLocationStatus(locationStatus, expandSheet);
    }

    private void loadTodayWeather(@Nullable final Location location) {
        // Without a location, nothing is loaded; the weather buttons report that as an error.
        if(location == null) { return; }

        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // On success, hourly data arrives in onDayWeatherLoaded; on failure, onWeatherLoadFailed
        // logs the error and shows it.
        getWeatherDataLoader().loadHourly(getContext(), latLng, this::onDayWeatherLoaded, this::onWeatherLoadFailed);
    }

    private void loadWeekWeather(@Nullable final Location location) {
        if(location == null) { return; }

        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Daily data arrives in onWeekWeatherLoaded; failures share the same error path as the day
        // forecast.
        getWeatherDataLoader().loadDaily(getContext(), latLng, this::onWeekWeatherLoaded, this::onWeatherLoadFailed);
    }
    // endregion sub-routines
}
