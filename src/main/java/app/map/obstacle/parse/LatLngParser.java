/*
 * Parses text of the form "latitude, longitude" (comma and one space) into a LatLng. For "47.3,
 * 8.5" the separator sits at index 4, so latitude is the text before it and longitude starts two
 * characters later at index 6. Null, empty or separator-less input gives -1 from both helpers, and
 * parseLatLng returns null in that case. Text that is not a number makes Double.parseDouble throw
 * NumberFormatException to the caller.
 */
package app.map.obstacle.parse;

import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

public class LatLngParser {

    public static LatLng parseLatLng(String rawCoordinates) {
        double latitude = parseLatitude(rawCoordinates);
        double longitude = parseLongitude(rawCoordinates);
        // The -1 marker is checked on the integer part of each value.
        boolean latitudeInvalid = Double.valueOf(latitude).intValue() == -1;
        boolean longitudeInvalid = Double.valueOf(longitude).intValue() == -1;

        if (latitudeInvalid || longitudeInvalid) {
            return null;
        } else {
            return new LatLng(latitude, longitude);
        }
    }

    public static double parseLatitude(String rawCoordinates) {
        if (StringUtility.isNullOrEmpty(rawCoordinates)) {
            return -1d;
        }

        int delimiterIndex = rawCoordinates.indexOf(", ");
        if (delimiterIndex < 0) {
            return -1d;
        }

        return Double.parseDouble(rawCoordinates.substring(0, delimiterIndex));
    }

    public static double parseLongitude(String rawCoordinates) {
        if (StringUtility.isNullOrEmpty(rawCoordinates)) {
            return -1d;
        }

        int delimiterIndex = rawCoordinates.indexOf(", ");
        if (delimiterIndex < 0) {
            return -1d;
        }

        return Double.parseDouble(rawCoordinates.substring(delimiterIndex + 2));
    }
}
