/*
 * Converts between geographic coordinates and planar x/y values in both directions.
 */
package app.projection;

public interface Projection {
    double latitudeToY(double latitude, double longitude);

    double longitudeToX(double latitude, double longitude);

    double yToLatitude(double x, double y);

    double xMetersToLongitude(double x, double y);
}
