/*
 * Holds one eagerly built converter whose four instance methods pass a latitude and longitude, or
 * an east and north pair, straight to a shared Mercator projection. The static helpers copy
 * coordinates between Android Location, Maps LatLng and geocoder Address objects and need no
 * instance.
 */
package app.projection;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between Location, LatLng and Address; its instance projects radians to meters with
 * the spherical Mercator projection.
 */
public class LocationConverter {
    private static final LocationConverter INSTANCE = new LocationConverter();

    private final Projection projection = new SphericalMercator();

    public static LocationConverter getInstance() {
        return INSTANCE;
    }

    public double latLngToEast(double latitude, double longitude) {
        return projection.longitudeToX(latitude, longitude);
    }

    public double latLngToNorth(double latitude, double longitude) {
        return projection.latitudeToY(latitude, longitude);
    }

    public double toLatitude(double east, double north) {
        return projection.yToLatitude(east, north);
    }

    public double toLongitude(double east, double north) {
        return projection.xMetersToLongitude(east, north);
    }

    public static LatLng toLatLng(Location location) {
        // A null location gives null instead of throwing, unlike the Address overloads, which read
        // the address directly.
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static LatLng toLatLng(Address address) {
        return new LatLng(address.getLatitude(), address.getLongitude());
    }

    public static Location toLocation(Address address) {
        return toLocation(address.getLatitude(), address.getLongitude());
    }

    public static Location toLocation(LatLng latLng) {
        return toLocation(latLng.latitude, latLng.longitude);
    }

    /**
     * Both public toLocation overloads end here, so a field that every converted Location should
     * carry belongs in this method.
     */
    private static Location toLocation(double latitude, double longitude) {
        final Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
