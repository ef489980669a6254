/*
 * Models one restricted area as either a circle around a center or a set of polygons, with a
 * height limit, an id and colors. Instances come from RestrictionAreaBuilder, which draws the id
 * from a NumberSequence and sets the private fields directly, or from the parcel creator. Only
 * those two assign the fields. containsLocation uses the polygons when any are present, and the
 * radius only when none are.
 */
package app.dji.restriction.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.polygon.Polygon2;
import app.projection.LocationConverter;

import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.CollectionUtility;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A circle or a set of polygons with a height limit and colors; polygons, when present, replace the
 * radius test.
 */
public class RestrictionArea implements Parcelable {
    public static final RestrictionAreaCreator CREATOR = new RestrictionAreaCreator();

    /**
     * Fixed at construction, from the sequence or from the parcel, so an unparcelled copy keeps
     * the same id.
     */
    private final int id;
    /**
     * Empty for a circular area; any polygon here makes containsLocation ignore the radius.
     */
    private final List<Polygon2> subAreas;

    /**
     * In the same units as Location.distanceTo, metres, since containsLocation compares the two
     * directly.
     */
    private double radius;
    private int heightLimit;
    private String colorString;
    private int fillColor;
    private int strokeColor;

    private LatLng center;

    private RestrictionArea(NumberSequence idSequence) {
        this(idSequence.next());
    }

    private RestrictionArea(int id) {
        this.id = id;
        subAreas = new ArrayList<>();
    }

    public List<Polygon2> getSubAreas() {
        // Read-only view of the live list.
        return Collections.unmodifiableList(subAreas);
    }

    public double getRadius() {
        return radius;
    }

    public String getColorString() {
        return colorString;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean hasHeightLimit() {
        // Any positive height counts as a limit; zero and negative values count as none.
        return heightLimit > 0;
    }

    public boolean hasSubAreas() {
        return !CollectionUtility.isNullOrEmpty(subAreas);
    }

    public LatLng getCenter() {
        return center;
    }

    private double distanceFrom(Location location) {
        // Converts the stored center to a Location so that Android's distanceTo can measure
        // between the two.
        return location.distanceTo(LocationConverter.toLocation(center));
    }

    public boolean containsLocation(Location location) {
        if (location == null) {
            return false;
        } else {
            LatLng latLng = LocationConverter.toLatLng(location);
            // One polygon containing the point is enough, and the radius is not consulted at all.
            if (hasSubAreas()) {
                return StreamSupport.stream(subAreas)
                        .anyMatch(polygon -> polygon.contains(latLng));
            } else {
                // The boundary counts as inside: a point exactly at the radius distance is
                // contained.
                return distanceFrom(location) <= radius;
            }
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getHeightLimit() {
        return heightLimit;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The color string is not written, so it is null after unparcelling; the field order must
     * match createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(fillColor);
        dest.writeInt(strokeColor);
        dest.writeInt(heightLimit);
        dest.writeParcelable(center, 0);
        dest.writeDouble(radius);
        dest.writeParcelableArray(CollectionUtility.toArray(subAreas, Polygon2.class), 0);
    }

    private static class RestrictionAreaCreator implements Parcelable.Creator<RestrictionArea> {
        @Override
        public RestrictionArea createFromParcel(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them.
            RestrictionArea ret = new RestrictionArea(in.readInt());
            ret.fillColor = in.readInt();
            ret.strokeColor = in.readInt();
            ret.heightLimit = in.readInt();
            ret.center = in.readParcelable(LatLng.class.getClassLoader());
            ret.radius = in.readDouble();
            Parcelable[] parcelables = in.readParcelableArray(Polygon2.class.getClassLoader());
            ret.subAreas.addAll(CollectionUtility.toListWithCast(parcelables, Polygon2.class));
            return ret;
        }

        @Override
        public RestrictionArea[] newArray(int size) {
            return new RestrictionArea[size];
        }
    }

    public static class RestrictionAreaBuilder {
        /**
         * Set to null by build, so each builder hands out its area only once.
         */
        private RestrictionArea area;

        public RestrictionAreaBuilder(NumberSequence idSequence) {
            // The id is drawn from the sequence when the builder is created, not when build is
            // called.
            area = new RestrictionArea(idSequence);
        }

        public RestrictionAreaBuilder setRadius(double radius) {
            area.radius = radius;
            return this;
        }

        public RestrictionAreaBuilder setCenter(LatLng latLng) {
            area.center = latLng;
            return this;
        }

        public RestrictionAreaBuilder setColorString(String colorString) {
            area.colorString = colorString;
            return this;
        }

        public RestrictionAreaBuilder setFillColor(int fillColor) {
            area.fillColor = fillColor;
            return this;
        }

        public RestrictionAreaBuilder setStrokeColor(int strokeColor) {
            area.strokeColor = strokeColor;
            return this;
        }

        public RestrictionAreaBuilder setHeightLimit(int heightLimit) {
            area.heightLimit = heightLimit;
            return this;
        }

        public RestrictionAreaBuilder addSubArea(Polygon2 polygon) {
            // Null polygons are dropped, so none can enter the list this way.
            if (polygon != null) {
                area.subAreas.add(polygon);
            }
            return this;
        }

        public RestrictionArea build() {
            // After this the builder holds no area: a second build returns null, and any setter
            // throws NullPointerException.
            RestrictionArea retVal = area;
            this.area = null;
            return retVal;
        }
    }
}
