package ch.lorledex.dronemaps;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test shadow of the platform Geocoder that plays the geocoding service from the addresses in
 * {@link #known}: a name search finds those whose feature name, locality or first line contains
 * the query, a reverse search the nearest one within 5 km. Use with
 * @Config(shadows = GeocoderShadow.class); the list is static, so each test sets it.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
	public static final List<Address> known = new ArrayList<>();

	public static Address address(String name, String locality, double lat, double lon) {
		Address a = new Address(Locale.getDefault());
		a.setFeatureName(name);
		a.setLocality(locality);
		a.setAddressLine(0, name + ", " + locality);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) {
		List<Address> result = new ArrayList<>();
		// Only addresses within 5000 m count. The bound shrinks to each closer match, and with <=
		// a later address at equal distance replaces an earlier one.
		float best = 5000;
		float[] d = new float[1];
		for (Address a : known) {
			Location.distanceBetween(lat, lon, a.getLatitude(), a.getLongitude(), d);
			if (d[0] <= best) {
				best = d[0];
				// At most one address is returned, the nearest; an empty list means none lies
				// within 5 km.
				result.clear();
				result.add(a);
			}
		}
		return result;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> result = new ArrayList<>();
		// Both sides are lowered with Locale.ROOT, so matching ignores case and the device locale.
		String q = name.toLowerCase(Locale.ROOT);
		for (Address a : known) {
			if (result.size() < max && (contains(a.getFeatureName(), q) || contains(a.getLocality(), q) || contains(a.getAddressLine(0), q))) {
				result.add(a);
			}
		}
		return result;
	}

	@Implementation(minSdk = 33)
	protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
		// The listener is called at once on the calling thread, before this method returns.
		listener.onGeocode(getFromLocationName(name, max));
	}

	private static boolean contains(String s, String q) {
		return s != null && s.toLowerCase(Locale.ROOT).contains(q);
	}
}
