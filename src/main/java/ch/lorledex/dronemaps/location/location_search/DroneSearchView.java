/*
 * Wraps the platform search widget so that typing fetches Google Places autocomplete predictions
 * into a dropdown, and submitting geocodes the text and passes the first address to an
 * activity-result dispatcher. Text changes go through a Debouncer into
 * LocationHelper.requestPredictions with a shared session token. PredictionCallback turns each
 * response into a MatrixCursor that a SimpleCursorAdapter shows as suggestions. Choosing a
 * suggestion copies its text into the query, and a click also submits it. The constructor only
 * prepares the Places client, so initialize must run before the user types or submits.
 */
package ch.lorledex.dronemaps.location.location_search;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;

import app.projection.LocationConverter;
import app.logging.LogException;
import app.logging.Logger;
import app.activity.ActivityResultDispatcher;
import app.location2.LocationHelper;
import app.places.PredictionListener;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.util.Debouncer;
import ch.lorledex.utilities.utilities.GuiUtility;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;

import static ch.lorledex.utilities.utilities.CollectionUtility.isNullOrEmpty;
import static ch.lorledex.utilities.utilities.StringUtility.convertToString;
import static ch.lorledex.utilities.utilities.StringUtility.equalsIgnoreCase;
import static ch.lorledex.utilities.utilities.StringUtility.hasText;

public class DroneSearchView extends SearchView {
    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(DroneSearchView.class);
    /**
     * Static, so every instance of this view locks the same monitor when it reads or resets its
     * session token.
     */
    private static final Object lock = new Object();
    /**
     * CursorAdapter needs the _ID column, and selectSuggestion reads the TEXT_1 column back from
     * the chosen row.
     */
    private static final String[] SUGGESTION_COLUMNS = new String[] {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1};

    private ActivityResultDispatcher resultDispatcher;
    private PredictionListener predictionCallback;
    private PlacesClient placesClient;
    /**
     * Created on the first prediction request and cleared on submit, so all keystroke requests
     * between two submissions share one token.
     */
    private AutocompleteSessionToken sessionToken;
    /**
     * Stays null until initialize runs, and onQueryTextChange dereferences it.
     */
    private Debouncer debouncer;

    public DroneSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        initPlaces(context);
        predictionCallback = new PredictionCallback();
    }

    /**
     * Initializes the Places SDK with the application context and key only if no earlier call did
     * so in this process. Any exception is logged and leaves placesClient null.
     */
    private void initPlaces(final Context context) {
        try {
            if (!Places.isInitialized()) {
                logger.logWarning("Places not yet initialized.");
                Places.initialize(context.getApplicationContext(), context.getString(R.string.places_key));
            }
            placesClient = Places.createClient(getContext());
        } catch (Exception ex) {
            logger.logErrorException("Failed to initialize places client.", ex);
        }
    }

    /**
     * Must run before the user types or submits, because the debouncer, the dispatcher and the
     * text and suggestion listeners are only set here.
     */
    public void initialize(Activity activity, ActivityResultDispatcher resultDispatcher) {
        this.resultDispatcher = resultDispatcher;
        debouncer = new Debouncer();
        configureSearchable(activity);
        setClearListener();
        setListeners();
    }

    private void configureSearchable(Activity activity) {
        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        final SearchableInfo searchableInfo = searchManager.getSearchableInfo(activity.getComponentName());
        setSearchableInfo(searchableInfo);
        // Keeps the text field expanded instead of collapsing the widget to an icon.
        setIconifiedByDefault(false);
    }

    private void setListeners() {
        setOnQueryTextListener(new QueryTextHandler());
        setOnSuggestionListener(new SuggestionSelectListener());
    }

    /**
     * Looks up the framework's internal id by name at run time, because the inner text field is
     * not exposed directly.
     */
    private EditText getEditText() {
        final Resources resources = getContext().getResources();
        final int searchTextId = resources.getIdentifier("android:id/search_src_text", null, null);
        return findViewById(searchTextId);
    }

    private ImageView getClearButton() {
        final Resources resources = getContext().getResources();
        final int clearButtonId = resources.getIdentifier("android:id/search_close_btn", null, null);
        return findViewById(clearButtonId);
    }

    private void setClearListener() {
        final ImageView clearButton = getClearButton();
        // A view holds a single click listener, so this replaces the widget's own close handling
        // and resetSearch does the clearing instead.
        clearButton.setOnClickListener(new ClearButtonListener());
    }

    private class ClearButtonListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            resetSearch();
        }
    }

    /**
     * Passing false to setQuery leaves the query unsubmitted. Removing the adapter afterwards
     * hides any dropdown left from earlier predictions.
     */
    private void resetSearch() {
        getEditText().setText("");
        setQuery("", false);
        setSuggestionsAdapter(null);
    }

    /**
     * An empty result, a cancellation and a failure all install an empty cursor, so stale
     * suggestions from an earlier query are replaced in every outcome.
     */
    private class PredictionCallback implements PredictionListener {

        @Override
        public void onSuccess(@NonNull FindAutocompletePredictionsResponse result) {
            if (isNullOrEmpty(result.getAutocompletePredictions())) {
                logger.logInfo("No autocomplete-predictions found for query");
            } else {
                logger.logInfo("Successfully loaded autocomplete-predictions");
            }
            showPredictions(result);
        }

        @Override
        public void onCanceled() {
            logger.logInfo("Canceled loading of autocomplete-predictions");
            showEmptySuggestions();
        }

        @Override
        public void onFailure(@NonNull Exception ex) {
            logger.logErrorException("Failed to load autocomplete-predictions", ex);
            showEmptySuggestions();
        }
    }

    private class QueryTextHandler implements OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Runs before logging, so a matching crash command throws before the search event is
            // recorded. Returning true marks the submit as handled by this listener.
            onSearchSubmitted(query);
            logger.logSearchEvent(query);
            clearFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The text is read from getQuery and captured now, so the delayed task searches the
            // text as it was at this keystroke.
            final String query = convertToString(getQuery());

            try {
                debouncer.schedule(() -> scheduleQuery(query));
            } catch (Exception ex) {
                // The exception is caught and logged here, so a debouncer error does not propagate
                // out of the text-change callback.
                logger.logErrorException("Failed debounce for location autocomplete.", ex);
            }
            return true;
        }

        private void scheduleQuery(String query) {
            fetchPredictions(query);
        }

        private void fetchPredictions(String query) {
            // Reuses the session's token, so consecutive keystrokes count as one autocomplete
            // session until a submit clears it.
            final AutocompleteSessionToken sessionToken = getSessionToken();
            LocationHelper.requestPredictions(placesClient, predictionCallback, query, sessionToken);
        }
    }

    private class SuggestionSelectListener implements OnSuggestionListener {

        /**
         * For a CursorAdapter, getItem returns the cursor positioned on that row, which is why the
         * column can be read directly. Any other item type is ignored. Rows with empty text change
         * nothing.
         */
        private void selectSuggestion(int position, boolean submit) {
            final SearchView searchView = DroneSearchView.this;
            final Object item = searchView.getSuggestionsAdapter().getItem(position);

            if (!(item instanceof Cursor)) {
                return;
            }
            final Cursor cursor = (Cursor) item;
            final String suggestText = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

            if (hasText(suggestText)) {
                getEditText().setText(suggestText);
                // With submit true, as a click passes it, this goes on through onQueryTextSubmit
                // and runs the full search.
                setQuery(suggestText, submit);
            }
        }

        @Override
        public boolean onSuggestionClick(int position) {
            selectSuggestion(position, true);
            return true;
        }

        @Override
        public boolean onSuggestionSelect(int position) {
            // Highlighting a suggestion only fills it in; a click searches.
            selectSuggestion(position, false);
            return true;
        }
    }

    private void showPredictions(@NonNull FindAutocompletePredictionsResponse result) {
        if (isNullOrEmpty(result.getAutocompletePredictions())) {
            showEmptySuggestions();
        } else {
            final Cursor cursor = buildSuggestionCursor(result);
            showSuggestions(cursor);
        }
    }

    private void showEmptySuggestions() {
        final Cursor cursor = emptyCursor();
        showSuggestions(cursor);
    }

    /**
     * A new adapter is built for each result set. The single TEXT_1 column is mapped to text1 of
     * the platform's dropdown item layout.
     */
    private void showSuggestions(Cursor cursor) {
        final String from[] = new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1};
        final int[] to = {android.R.id.text1 };

        final SimpleCursorAdapter adapter =
                new SimpleCursorAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, cursor, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        setSuggestionsAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private Cursor emptyCursor() {
        return new MatrixCursor(SUGGESTION_COLUMNS);
    }

    /**
     * The row id is the list index. For example, three predictions give rows with ids 0, 1 and 2,
     * each holding its prediction's full text. A null style argument yields the plain text.
     */
    private Cursor buildSuggestionCursor(@NonNull FindAutocompletePredictionsResponse result) {
        final MatrixCursor cursor = new MatrixCursor(SUGGESTION_COLUMNS);
        final List<AutocompletePrediction> predictions = result.getAutocompletePredictions();

        for (int i = 0; i < predictions.size(); i++) {
            final AutocompletePrediction prediction = predictions.get(i);
            final String fullText = convertToString(prediction.getFullText(null));
            final Object[] row = new Object[] {i, fullText};
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Lazily creates the token under the shared lock, so it is created at most once per session
     * even if two threads ask at the same time.
     */
    private AutocompleteSessionToken getSessionToken() {
        synchronized (lock) {
            if (sessionToken == null) {
                sessionToken = AutocompleteSessionToken.newInstance();
            }
            return sessionToken;
        }
    }

    private void clearSessionToken() {
        synchronized (lock) {
            sessionToken = null;
        }
    }

    private void onSearchSubmitted(final String text) {
        // Clears the token first, so typing after this submission starts a new autocomplete
        // session.
        clearSessionToken();
        handleDebugCommands(text);
        // Only the first geocoded address is used. An empty or null list shows a toast and
        // delivers nothing.
        final List<Address> result = LocationHelper.searchLocations(getContext(), text);

        if (isNullOrEmpty(result)) {
            GuiUtility.showShortToast(getContext(), getContext().getString(R.string.no_location_found_in_known_area));
            return;
        }

        final Address firstResult = result.get(0);
        deliverResult(firstResult);
    }

    private void deliverResult(Address address) {
        final Location location = LocationConverter.toLocation(address);

        final Intent intent = new Intent();
        intent.putExtra("locationSearchResult", address);
        intent.putExtra("relevantLocation", location);
        // Request code 50 carries both the address and the Location derived from it.
        // LocationStatusField reads the same "relevantLocation" key for request code 70.
        resultDispatcher.deliverResult(50, intent);
    }

    //<editor-fold desc="EasterEggs">
    private void handleDebugCommands(final String text) {
        // Every submission passes through all of these handlers, and each one reacts only to its
        // own keyword, ignoring case. The crash check comes first, so when it throws, the later
        // handlers and the geocoding do not run.
        handleCrashCommand(text);
        handleLogExceptionCommand(text);
        handleWarningCommand(text);
        handleRatingCommand(text);
        handlePremiumCommand(text);
        handleAdminCommand(text);
        handleEasterEgg(text);
    }

    private void handleCrashCommand(final String text) {
        if (equalsIgnoreCase(text, "crashThisAppNow")) {
            // Nothing between here and onQueryTextSubmit catches this, so it leaves the query
            // listener.
            throw new RuntimeException("executing crash test");
        }
    }

    private void handleWarningCommand(final String text) {
        if (equalsIgnoreCase(text, "logWarningNow")) {
            logger.logWarning("Test warning logging");
        }
    }

    private void handleLogExceptionCommand(final String text) {
        if (equalsIgnoreCase(text, "logExceptionNow")) {
            logger.logError(new LogException("Test error logging"));
            logger.logErrorException("Exception Test", new RuntimeException("Caught exception logging test"));
        }
    }

    private void handleRatingCommand(final String text) {
        if (equalsIgnoreCase(text, "showRatingDialog")) {
            AppSettings.scheduleRatingDialog(getContext());
        }
    }

    private void handlePremiumCommand(final String text) {
        if (equalsIgnoreCase(text, "giveMePremiumAccessForDevelopers")) {
            // Stored through AppSettings, so the flag outlives this view.
            AppSettings.setPremiumForDevelopers(getContext(), true);
        }
    }

    private void handleAdminCommand(final String text) {
        if (equalsIgnoreCase(text, "AdminMode:On")) {
            AppSettings.setAdminMode(getContext(), true);
            GuiUtility.showShortToast(getContext(), getContext().getString(R.string.admin_mode_on));
        }
        if (equalsIgnoreCase(text, "AdminMode:Off")) {
            AppSettings.setAdminMode(getContext(), false);
            GuiUtility.showShortToast(getContext(), getContext().getString(R.string.admin_mode_off));
        }
    }

    private void handleEasterEgg(final String text) {
        // Any failure while showing the toast is logged only as a warning, so the search still
        // goes on to geocoding.
        try {
            if (equalsIgnoreCase(text, "starwars")) {
                GuiUtility.showShortToast(getContext(), getContext().getString(R.string.starwars_easteregg));
            }
        } catch (Exception ex) {
            logger.logWarning("Failed to do StarWars easteregg");
        }
    }
    //</editor-fold>

    public void restoreState(Bundle savedInstanceState) {
        // Restores only the typed text, not the suggestion list.
        final String searchQueryText = savedInstanceState.getString("keySearchQueryText");
        getEditText().setText(searchQueryText);
    }

    public void saveState(Bundle outState) {
        outState.putString("keySearchQueryText", getEditText().getText().toString());
    }
}
