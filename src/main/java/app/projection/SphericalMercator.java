/*
 * Spherical Mercator mapping scaled by 6.371001E6. Inputs and outputs are in radians, as the
 * Math.tan and Math.atan calls imply, and each method ignores one of its two arguments.
 */
package app.projection;

public class SphericalMercator implements Projection {

    @Override
    public double latitudeToY(double latitude, double longitude) {
        return (Math.log (Math.tan (latitude/2 + Math.PI/4)) * 6.371001E6);
    }

    @Override
    public double yToLatitude(double x, double y) {
        return (2 * Math.atan(Math.exp (y / 6.371001E6)) - Math.PI / 2);
    }

    @Override
    public double longitudeToX(double latitude, double longitude) {
        return ((longitude - 0.0) * 6.371001E6);
    }

    @Override
    public double xMetersToLongitude(double x, double y) {
        return (x / 6.371001E6 + 0.0);
    }
}
