/*
 * Builds a Polygon2 outline that fans from the second point to the third around the first point.
 * The first edge is rotated in equal angular steps, with a corner at each step. The three defining
 * points are kept alongside the corners and take part in equality, hashing and parcelling.
 */
package app.polygon;

import android.os.Parcel;

import app.geometry.Point;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Triangle extends Polygon2 {

    private final Point first, second, third;

    /**
     * The points are assigned before buildCorners because interpolateCorners reads them; the
     * implicit Polygon2() call has already created the corner list.
     */
    public Triangle (Point a, Point b, Point c, int segments){

        first = a;
        second = b;
        third = c;

        buildCorners (segments);
    }

    public Triangle (LatLng a, LatLng b, LatLng c) {
        this (a, b, c, -1);
    }

    public Triangle (LatLng a, LatLng b, LatLng c, int segments){

        this (new Point (a), new Point (b), new Point (c), segments);
    }

    private void buildCorners (int segments) {

        // Values below 2, such as the -1 passed by the three-point constructor, fall back to
        // segmentCount.
        if (segments < 2)
            segments = segmentCount (first, second);

        addCorners (interpolateCorners (segments));
    }

    // Fans out corners from the second to the third point by rotating the first edge around the first point.
    private List<Point> interpolateCorners (int segments) {

        List<Point> result = new ArrayList<> ();
        Point edge1 = Point.subtract (second, first);
        Point edge2 = Point.subtract (third, first);

        double angle = Point.angleBetween (edge1, edge2);

        // An angle of exactly -3π from angleBetween yields no corners, and an angle of 0 becomes a
        // full turn of 2π with one extra segment.
        if (angle == -3 * Math.PI)
            return result;

        if (angle == 0)
        {
            angle = 2 * Math.PI;
            segments++;
        }

        // The result holds segments corners (second, then segments - 2 rotated ones, then third),
        // so there are segments - 1 equal steps. Example: segments 4 with angle π/2 gives steps of
        // π/6 and rotations of -π/6 and -π/3.
        int divisions = segments - 2 + 1;
        double newAngle = angle / divisions;

        result.add (second);

        for (int i = 1; i < segments - 1; i++){

            Point rotation = Point.rotate (edge1, -i * newAngle);
            Point corner = Point.add (first, rotation);
            corner.roundCoordinates();
            result.add (corner);
        }

        result.add (third);

        return result;
    }

    private int segmentCount (Point first, Point second) {

        double distance = first.distanceTo (second);
        // The cast truncates the product before the integer division. Example: distance 30000
        // gives about 188495, which divided by 1500 is 125, plus 2 is 127; distance 1000 gives 6,
        // which is raised to the minimum of 50.
        int segments = (int) (distance * 2 * Math.PI) / 1500;
        return Math.max (segments + 2, 50);
    }

    @Override
    public Triangle clone(){

        return (Triangle) super.clone();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || Triangle.class != o.getClass())
            return false;

        if (!super.equals (o))
            return false;
        Triangle triangle = (Triangle) o;
        if (!Objects.equals (first, triangle.first))
            return false;
        if (!Objects.equals (second, triangle.second))
            return false;
        return Objects.equals(third, triangle.third);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        return result;
    }


    public static final TriangleCreator CREATOR = new TriangleCreator();

    @Override
    public void writeToParcel (Parcel parcel, int flags) {
        super.writeToParcel (parcel, flags);
        parcel.writeParcelable (first, 0);
        parcel.writeParcelable (second, 0);
        parcel.writeParcelable (third, 0);
    }

    /**
     * Corners and holes are read through the superclass first and then the three points, matching
     * writeToParcel; the corners are restored from the parcel, not rebuilt.
     */
    private Triangle (Parcel in){
        super (in);

        first = in.readParcelable (Point.class.getClassLoader());
        second = in.readParcelable (Point.class.getClassLoader());
        third = in.readParcelable (Point.class.getClassLoader());
    }

    private static class TriangleCreator implements Creator<Triangle> {

        @Override
        public Triangle createFromParcel(Parcel source) {

            return new Triangle (source);
        }

        @Override
        public Triangle[] newArray(int size) {

            return new Triangle[size];
        }
    }
}
