/*
 * Base for obstacles whose area is made of one or more Polygon2 shapes. Shapes accumulate through
 * setPolygon and are exposed read-only. containsLocation tests a location against any of them.
 * writeShapes and readShapes round-trip the shapes through a Parcel, so a subclass must call them
 * at matching positions in its own write and read order.
 */
package app.obstacle;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.obstacle.model.PolygonObstacle;

import app.polygon.Polygon2;
import app.projection.LocationConverter;

import ch.lorledex.utilities.utilities.CollectionUtility;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractZoneObstacle extends AbstractObstacle implements PolygonObstacle {

    private final List<Polygon2> shapes = new ArrayList<>();

    protected AbstractZoneObstacle(int obstacleId) {
        super(obstacleId);
    }

    protected void writeShapes(@NonNull Parcel parcel) {
        // Writes the shapes as a single parcelable array, and readShapes reads that array back.
        parcel.writeParcelableArray(CollectionUtility.toArray(getShapes(), Polygon2.class), 0);
    }

    /**
     * Returns false without converting the location when there are no shapes; otherwise it is true
     * as soon as one shape contains the converted point.
     */
    public boolean containsLocation(@Nullable Location location) {
        if (!hasShapes()) {
            return false;
        } else {
            final List<Polygon2> shapes = getShapes();
            final LatLng latLng = LocationConverter.toLatLng(location);
            return StreamSupport.stream(shapes)
                    .anyMatch(shape -> shape.contains(latLng));
        }
    }

    @NonNull
    public List<Polygon2> getShapes() {
        return Collections.unmodifiableList(shapes);
    }

    @Override
    public void setPolygon(Polygon2 shape) {
        // Each non-null shape is appended rather than replacing earlier ones, so repeated calls
        // build a multi-shape zone; a null is ignored.
        if (shape != null) {
            this.shapes.add(shape);
        }
    }

    public boolean hasShapes() {
        return getShapes().size() > 0;
    }

    protected void readShapes(@NonNull Parcel parcel) {
        // Shapes read back are appended to any already present; a null array adds nothing.
        final Parcelable[] shapeArray = parcel.readParcelableArray(Polygon2.class.getClassLoader());
        if (shapeArray != null) {
            for (Parcelable shape : shapeArray) {
                setPolygon((Polygon2) shape);
            }
        }
    }
}
