/*
 * Models a point or vector on a flat east/north plane and converts it to and from Google Maps
 * LatLng through LocationConverter, which works in radians on both sides. The static helpers add,
 * subtract, rotate and fromPolar build new points, and angles come from atan2 of coordinate
 * differences, so angle() and length() measure from the shared ORIGIN. Parcelling writes east then
 * north, and the nested creator reads them back in the same order. roundCoordinates is the only
 * method that changes a point, and since equals and hashCode compare exact doubles, rounding can
 * change which points count as equal.
 */
package app.geometry;

import android.os.Parcel;
import android.os.Parcelable;

import app.logging.LogException;
import app.logging.Logger;
import app.logging.LoggerProvider;
import app.projection.LocationConverter;

import ch.lorledex.utilities.utilities.NumberUtility;

import com.google.android.gms.maps.model.LatLng;

public class Point implements Parcelable {
    private static final Logger LOG = LoggerProvider.getFactory().getLogger(Point.class);

    /**
     * Android finds the Parcelable factory through this public static field named CREATOR, so
     * neither the name nor the modifiers can change.
     */
    public static final PointCreator CREATOR = new PointCreator();
    /**
     * Shared reference point for angle() and length(): both measure the vector from (0, 0) to this
     * point.
     */
    private static final Point ORIGIN = new Point(0, 0);

    private double east;
    private double north;

    public Point(double east, double north) {
        this.east = east;
        this.north = north;
    }

    /**
     * LatLng holds degrees, but the converter expects radians, so both values are converted first;
     * toLatLng performs the inverse steps.
     */
    public Point(LatLng latLng) {
        final double latitudeRadian = NumberUtility.toRadian(latLng.latitude);
        final double longitudeRadian = NumberUtility.toRadian(latLng.longitude);
        this.east = LocationConverter.getInstance().latLngToEast(latitudeRadian, longitudeRadian);
        this.north = LocationConverter.getInstance().latLngToNorth(latitudeRadian, longitudeRadian);
    }

    public static Point add(final Point a, final Point b) {
        final double east = a.east + b.east;
        final double north = a.north + b.north;
        return new Point(east, north);
    }

    public static Point subtract(final Point a, final Point b) {
        final double east = a.east - b.east;
        final double north = a.north - b.north;
        return new Point(east, north);
    }

    /**
     * Direction of the vector from the origin, from atan2, so in the range -π to π; for example
     * (0, 1) gives π/2 and (-1, 0) gives π.
     */
    public double angle() {
        return angleTo(ORIGIN);
    }

    public double distanceTo(final Point other) {
        return Math.sqrt(Math.pow(this.east - other.east, 2) + Math.pow(this.north - other.north, 2));
    }

    /**
     * atan2(this.north - other.north, this.east - other.east) is the direction from other toward
     * this, measured counterclockwise from east; for example this (1, 1) with other (0, 0) gives
     * π/4.
     */
    public double angleTo(final Point other) {
        return Math.atan2(
                (north - other.north),
                (east - other.east)
        );
    }

    /**
     * Rotates through polar form: the length is kept and rotationAngle is added to the direction.
     * For example (1, 0) rotated by π/2 gives length 1 and angle π/2, which is about (0, 1) up to
     * floating error. A zero vector has angle atan2(0, 0) = 0 and stays (0, 0).
     */
    public static Point rotate(final Point vector, final double rotationAngle) {
        final double angle = vector.angle();
        final double newAngle = angle + rotationAngle;
        final double length = vector.length();
        return fromPolar(length, newAngle);
    }

    /**
     * angle is in radians, counterclockwise from east, so length 2 at angle 0 gives (2, 0).
     */
    public static Point fromPolar(final double length, final double angle) {
        final double east = length * Math.cos(angle);
        final double north = length * Math.sin(angle);
        return new Point(east, north);
    }

    /**
     * radian in [0; 2\pi], or -3\pi if the difference could not be computed
     */
    public static double angleBetween(final Point a, final Point b) {
        // The result is (angleA - angleB) taken modulo 2π, so it is the clockwise turn from a to
        // b, not the shortest one. For example A = 0.1 and B = 6.0 give 0.383, while A = 6.0 and B
        // = 0.1 give 5.9.
        final double angleA = a.angle();
        final double angleB = b.angle();

        final double fullCircle = 2 * Math.PI;

        // Equal points stop here with 0. Points that differ only in length, such as (1, 0) and (2,
        // 0), take the general path, where the difference is also 0.
        if (a.equals(b)) {
            return 0.0;
        }

        final double normalizedA = NumberUtility.normalizeAngleTo2Pi(angleA);
        final double normalizedB = NumberUtility.normalizeAngleTo2Pi(angleB);
        final double simpleAngleDifference = Math.abs(normalizedA - normalizedB);

        // There are two candidates: the direct difference d and its complement 2π - d. For A = 0.1
        // and B = 6.0, d is 5.9 and the complement is about 0.383.
        final double angleDifference1 = simpleAngleDifference;
        final double angleDifference2 = fullCircle - simpleAngleDifference;

        // Each candidate is subtracted from A and normalized, and the one that lands on B wins.
        // For 0.1 - 5.9 the result normalizes to about 0.483, so diff1 is about 5.52. For 0.1 -
        // 0.383 the result normalizes to 6.0, so diff2 is about 0, and 0.383 is returned.
        final double angle1 = NumberUtility.normalizeAngleTo2Pi(normalizedA - angleDifference1);
        final double angle2 = NumberUtility.normalizeAngleTo2Pi(normalizedA - angleDifference2);

        final double diff1 = Math.abs(normalizedB - angle1);
        final double diff2 = Math.abs(normalizedB - angle2);

        final double minDiff = Math.min(diff1, diff2);
        // Only when neither candidate reproduces B to 10 decimal places is the failure logged and
        // the -3π marker returned, which lies outside every valid result.
        if (!NumberUtility.equalsAfterRounding(minDiff, 0.0, 10)) {
            LOG.logError(new LogException("Failed to compute angle-difference between angles " + normalizedA + " and " + normalizedB));
            // error marker: -3 pi
            return -9.42477796076938;
        } else if (diff1 <= diff2) {
            // Ties choose the direct difference, for example when d is π and both candidates reach
            // B.
            return angleDifference1;
        } else {
            return angleDifference2;
        }
    }

    /**
     * Double.compare compares exact values, so NaN equals NaN, 0.0 differs from -0.0, and values
     * that differ only by rounding noise are unequal. Points of subclasses are never equal to a
     * Point.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Point point = (Point) o;

        return Double.compare(point.east, east) == 0
                && Double.compare(point.north, north) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same bit folding as Double.hashCode for each coordinate and combines them with
        // 31, which keeps it consistent with the exact comparison in equals.
        long temp;
        temp = Double.doubleToLongBits(east);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(north);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of east then north must match the reads in PointCreator.createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(east);
        parcel.writeDouble(north);
    }

    public double length() {
        return distanceTo(ORIGIN);
    }

    /**
     * Changes this point in place, rounding both coordinates to 10 decimals through the helper. A
     * point used as a hash key before this call may afterwards fall into a different bucket.
     */
    public void roundCoordinates() {
        east = NumberUtility.round(east, 10);
        north = NumberUtility.round(north, 10);
    }

    /**
     * Inverse of the LatLng constructor: the converter returns latitude and longitude in radians,
     * and they are turned into degrees for LatLng.
     */
    public LatLng toLatLng() {
        final double latitudeRadian = LocationConverter.getInstance().toLatitude(east, north);
        final double longitudeRadian = LocationConverter.getInstance().toLongitude(east, north);

        final double latitude = NumberUtility.toDegrees(latitudeRadian);
        final double longitude = NumberUtility.toDegrees(longitudeRadian);

        return new LatLng(latitude, longitude);
    }

    /**
     * Rebuilds points by reading east and then north, in the same order writeToParcel wrote them.
     * newArray lets Android create typed arrays for parcelled lists.
     */
    private static class PointCreator implements Parcelable.Creator<Point> {
        @Override
        public Point createFromParcel(Parcel source) {
            final double east = source.readDouble();
            final double north = source.readDouble();

            return new Point(east, north);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    }
}
