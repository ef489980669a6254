/*
 * Static location helpers built on Android location services, the Geocoder and the Places SDK.
 * Reverse geocoding runs from describeLocation through describeLatLng and lookupAddress to
 * formatAddress, turning a fix into one display string or the unknown-address text.
 * searchLocations does forward geocoding and uses the static searchToastShown flag, so its failure
 * toast appears at most once while the class is loaded. requestPredictions biases autocomplete
 * queries to the same fixed box that createDefaultCameraUpdate centers on. isInRegion tests a fix
 * against the known-area border from ObstacleManagerRegistry.
 */
package app.location2;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import app.logging.Logger;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.places.PredictionListener;
import app.polygon.Polygon2;
import app.projection.LocationConverter;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationHelper extends LocationConverter {
    private static final Logger LOG = DependencyProviderHolder.getProvider().getLogger(LocationHelper.class);
    /**
     * Address lines equal to this text are dropped when a multi-line address is formatted.
     */
    private static final String[] unnamedRoads = new String[] {"Unnamed Road"};
    /**
     * Set by the first IOException in searchLocations and never reset, so later failures are
     * logged but show no toast.
     */
    private static boolean searchToastShown = false;

    public static boolean hasFineLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Intervals are in milliseconds: 10 s preferred and 1 s fastest, with high-accuracy priority.
     */
    public static LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * A null or line-less address gives the unknown_address string. A single line is returned
     * untouched, even if it is an unnamed road. Otherwise lines matching unnamedRoads are skipped
     * and the rest are joined with ", ", so ["Unnamed Road", "A", "B"] gives "A, B".
     */
    private static String formatAddress(Context context, Address address) {
        if (address == null || address.getMaxAddressLineIndex() < 0) {
            return context.getString(R.string.unknown_address);
        }

        List<String> addressLines = new ArrayList<>();
        if (address.getMaxAddressLineIndex() == 0) {
            return address.getAddressLine(0);
        }

        // getMaxAddressLineIndex is the index of the last line, so it is included
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String item = address.getAddressLine(i);
            if (!CollectionUtility.contains(unnamedRoads, item)) {
                addressLines.add(item);
            }
        }
        return CollectionUtility.concatListToString(addressLines, ", ");
    }

    /**
     * If toLatLng yields null, lookupAddress returns null and the unknown-address text is
     * returned.
     */
    public static String describeLocation(Context context, Location location) {
        LatLng coordinates = LocationConverter.toLatLng(location);
        return describeLatLng(context, coordinates);
    }

    public static String describeLatLng(Context context, LatLng coordinates) {
        Address address = lookupAddress(context, coordinates);
        return formatAddress(context, address);
    }

    /**
     * Centers the camera on the middle of a fixed south-west/north-east box at zoom 6.5.
     * requestPredictions uses the same corners as its location bias, so both must change together.
     */
    public static CameraUpdate createDefaultCameraUpdate() {
        LatLng northEast = new LatLng(47.90331268310547, 10.494766235351562);
        LatLng southWest = new LatLng(45.67725372314453, 5.913466930389404);
        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
        LatLng center = bounds.getCenter();
        float zoom = 6.5f;
        return CameraUpdateFactory.newLatLngZoom(center, zoom);
    }

    public static CameraUpdate createZoomedCameraUpdate(LatLng target) {
        return CameraUpdateFactory.newLatLngZoom(target, 12f);
    }

    /**
     * Asks the Geocoder for at most one result, synchronously on the calling thread. Null
     * coordinates, a null or empty result list and any exception all yield null, which
     * formatAddress turns into the unknown-address text. The last two cases also log a warning.
     */
    private static Address lookupAddress(Context context, LatLng coordinates) {
        if (coordinates == null) {
            return null;
        }

        List<Address> addresses;
        Geocoder geocoder = new Geocoder(context);

        try {
            addresses = geocoder.getFromLocation(coordinates.latitude, coordinates.longitude, 1);
            if (CollectionUtility.isNullOrEmpty(addresses)) {
                String message = "No address found for coordinates \"" + coordinates.toString() + "\"";
                LOG.logWarning(message);
                return null;

            } else {
                return addresses.get(0);
            }
        } catch (Exception e) {
            LOG.logWarning("Failed to get address for coordinates: \"" + coordinates.toString() + "\"");
            return null;
        }
    }

    private static Polygon2 getKnownAreaBorder(Context context) {
        return ObstacleManagerRegistry.getInstance().getKnownAreaBorder(context);
    }

    /**
     * All three outcomes of the Places task go to the same listener. A query that is null, empty
     * or one character long calls onCanceled directly and sends no request: "a" cancels, while
     * "ab" is sent.
     */
    public static void requestPredictions(
            PlacesClient placesApi,
            PredictionListener listener,
            String query,
            AutocompleteSessionToken sessionToken
    ) {
        if (StringUtility.isNullOrEmpty(query) || query.length() < 2) {
            listener.onCanceled();
        } else {
            LOG.logInfo("Requesting location suggestions from Google for \"" + query + "\"");

            try {
                LatLng southWest = new LatLng(45.67725372314453, 5.913466930389404);
                LatLng northEast = new LatLng(47.90331268310547, 10.494766235351562);
                // The box is only a location bias, so results outside it can still be returned.
                RectangularBounds bounds = RectangularBounds.newInstance(southWest, northEast);
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setLocationBias(bounds)
                        .setSessionToken(sessionToken)
                        .setQuery(query)
                        .build();
                placesApi
                        .findAutocompletePredictions(request)
                        .addOnSuccessListener(listener)
                        .addOnFailureListener(listener)
                        .addOnCanceledListener(listener);
            } catch (Exception e) {
                // Exceptions while building or submitting the request are only logged, and the
                // listener then gets no callback.
                LOG.logErrorException("Failed to get location suggestions", e);
            }
        }
    }

    /**
     * Checks only the GPS provider; network-based location is not considered.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Converts the fix with toLatLng and tests it against the known-area polygon that
     * ObstacleManagerRegistry supplies for this context.
     */
    public static boolean isInRegion(Context context, Location location) {
        LatLng coordinates = LocationConverter.toLatLng(location);

        return getKnownAreaBorder(context).contains(coordinates);
    }

    /**
     * Forward-geocodes the text to at most one Address. Null or empty text returns an empty list
     * without calling the Geocoder. An IOException keeps the empty list, logs an error and shows
     * the unavailable-search toast once. Other exceptions are not caught here.
     */
    public static List<Address> searchLocations(Context context, String searchText) {
        List<Address> result = new ArrayList<>();
        if (StringUtility.isNullOrEmpty(searchText)) {
            return result;
        }

        Geocoder geocoder = new Geocoder(context);

        try {
            result = geocoder.getFromLocationName(searchText, 1);
        } catch (IOException e) {
            LOG.logErrorException("Failed to search for location", e);

            // show a user friendly toast
            final boolean shouldShowToast = !searchToastShown;
            // The flag is set before the toast is shown, so every later IOException skips it.
            searchToastShown = true;
            if (shouldShowToast) {
                GuiUtility.showLongToast(context, context.getString(R.string.search_unavailable_excuse));
            }
        }

        return result;
    }
}
