/*
 * Represents a polygon as an ordered list of corner points with nested hole polygons, and supports
 * point-in-polygon tests, merging polygons that share an edge, and Android parcelling. Incoming
 * corners go through sanitizeCorners, which drops nulls and repeated points. union clones the
 * first polygon and then keeps merging in any other polygon that has exactly two corners in common
 * with it, using findSharedCorners to find where to splice the other outline in. Parcelling writes
 * corners before holes, and the Parcel constructor must read them back in that order.
 */
package app.polygon;

import android.os.Parcel;
import android.os.Parcelable;

import app.geometry.Point;
import app.geometry.SharedCornerCheck;
import app.logging.LogException;
import app.logging.Logger;
import app.logging.LoggerProvider;

import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.NumberUtility;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Polygon2 implements Cloneable, Parcelable {

    private static final Logger log = LoggerProvider.getFactory().getLogger(Polygon2.class);

    /**
     * mergeWith replaces this list instead of editing it, so a view from getCorners taken before a
     * merge keeps showing the old outline.
     */
    private List<Point> corners;
    private List<Polygon2> holes;

    public Polygon2(List<Point> polygon) {
        this();
        addCorners(polygon);
    }

    protected Polygon2() {
        corners = new ArrayList<>();
        holes = new ArrayList<>();
    }

    /**
     * Counts the distinct points present in both polygons: a failed set add means this polygon
     * already has the point. Two squares side by side share two corners and give true, while one
     * or three shared corners give false. An equal polygon is refused with a logged error.
     */
    private boolean sharesEdgeWith(Polygon2 otherPolygon){
        if (equals (otherPolygon))
        {
            log.logError(new LogException("Cannot add polygon to itself"));
            return false;
        }

        int commonNodes = 0;
        Set<Point> set = new HashSet<>(corners);
        Set<Point> newPoints = new HashSet<>(otherPolygon.getCorners ());

        for (Point newPoint : newPoints) {
            boolean added = set.add(newPoint);
            if (!added)
                commonNodes++;
        }

        return commonNodes == 2;
    }

    /**
     * Keeps the first occurrence of each point. A duplicate that is the last element, as when a
     * ring repeats its first corner to close itself, is removed without a warning.
     */
    private void removeDuplicates (List<Point> corners) {

        Set<Point> set = new HashSet<> ();
        Iterator<Point> it = corners.iterator();

        while (it.hasNext()){
            boolean added = set.add(it.next());
            if (!added){
                it.remove();
                if (it.hasNext())
                    log.logWarning("Tried to add corners with duplicates");
            }
        }
    }

    private void removeNulls (List<Point> corners){

        Iterator<Point> it = corners.iterator();

        while (it.hasNext()){
            if (it.next() == null)
            {
                it.remove();
                log.logWarning("Tried to add a null-corner to a polygon");

            }
        }
    }

    /**
     * Works on a copy, so the caller's list is not modified; null or empty input gives a new empty
     * list.
     */
    private List<Point> sanitizeCorners (List<Point> corners) {

        if (CollectionUtility.isNullOrEmpty(corners))
            return new ArrayList<> ();

        List<Point> result = new ArrayList<> (corners);
        removeNulls (result);
        removeDuplicates (result);
        return result;
    }

    /**
     * After one merge the scan restarts by recursion, because the grown outline may now share an
     * edge with a polygon skipped earlier. Returning right after the removal stops the loop from
     * iterating the changed list. Polygons that are never merged stay in the list.
     */
    private void mergeAdjacent (List<Polygon2> otherPolygons){
        if (CollectionUtility.isNullOrEmpty(otherPolygons))
            return;

        for (Polygon2 otherPolygon: otherPolygons){
            if (sharesEdgeWith(otherPolygon)){
                mergeWith(otherPolygon);
                otherPolygons.remove (otherPolygon);
                mergeAdjacent (otherPolygons);
                return;
            }
        }
    }

    /**
     * Returns null for null or empty input. The first polygon is cloned and the list is copied, so
     * the merges leave every input unchanged.
     */
    public static Polygon2 union (Collection<Polygon2> polygons){

        if (CollectionUtility.isNullOrEmpty(polygons))
            return null;

        List<Polygon2> otherPolygons = new ArrayList<> (polygons);
        Polygon2 first = otherPolygons.get(0);
        Polygon2 result = first.clone ();
        otherPolygons.remove (first);
        result.mergeAdjacent (otherPolygons);

        for (Polygon2 otherPolygon: otherPolygons)
            result.addHoles (otherPolygon.holes);

        return result;
    }

    // Finds the indices of the first two corners both polygons have in common.
    private static SharedCornerCheck findSharedCorners (List<Point> corners, List<Point> otherCorners){

        SharedCornerCheck result = new SharedCornerCheck (corners.size(), otherCorners.size());
        // Toggled on each match. The first match records (i, j) and leaves only the inner loop, so
        // the scan moves on to this polygon's next corner; the second match records its pair and
        // exits both loops. The indices stay -1 if fewer than two matches exist.
        boolean firstCommonFound = false;
        int firstFirstIndex = -1;
        int firstSecondIndex = -1;
        int lastFirstIndex = -1;
        int lastSecondIndex = -1;

        outer:
        for (int i = 0; i < corners.size(); i++){
            Point corner = corners.get (i);

            for (int j = 0; j < otherCorners.size(); j++){

                if (corner.equals (otherCorners.get(j))){

                    firstCommonFound = !firstCommonFound;

                    if (firstCommonFound)
                    {
                        firstFirstIndex = i;
                        firstSecondIndex = j;
                        break;
                    }
                    else
                    {
                        lastFirstIndex = i;
                        lastSecondIndex = j;
                        break outer;
                    }
                }
            }
        }

        result.setFirstEdge (firstFirstIndex, lastFirstIndex);
        result.setSecondEdge (firstSecondIndex, lastSecondIndex);
        return result;
    }

    public static Polygon2 fromLatLngs (List<LatLng> polygon){

        List<Point> corners = new ArrayList<> ();

        for (LatLng latLng: polygon){

            corners.add (new Point (latLng));
        }

        return new Polygon2 (corners);
    }

    public List<Polygon2> getHoles() {
        return Collections.unmodifiableList(holes);
    }

    public boolean isEmpty (){
        return CollectionUtility.isNullOrEmpty (corners);
    }

    protected void addCorners(List<Point> polygon) {

        List<Point> cleanedPolygon = sanitizeCorners(polygon);
        corners.addAll (cleanedPolygon);
    }

    public void addHoles (List<Polygon2> polygons){

        holes.addAll (polygons);
    }

    /**
     * Both checks run, and the splice works on a copy, before corners is replaced, so on failure
     * this polygon is unchanged.
     */
    public void mergeWith(Polygon2 otherPolygon) {
        if (!sharesEdgeWith (otherPolygon))
        {
            log.logError(new LogException("Failed to add Polygon: Wrong number of shared corners"));
            return;
        }

        List<Point> newCorners = new ArrayList<> (corners);
        List<Point> otherCorners = new ArrayList<> (otherPolygon.getCorners ());
        SharedCornerCheck sharedCornerCheck = findSharedCorners (newCorners, otherCorners);

        if (!sharedCornerCheck.isValid())
        {
            log.logError(new LogException(sharedCornerCheck.describeFailure()));
            return;
        }

        int low1 = sharedCornerCheck.firstLow();
        int low2 = sharedCornerCheck.secondLow();
        int high2 = sharedCornerCheck.secondHigh();

        // Walk the other polygon's corners backwards and insert them after the shared corner.
        for (int i = NumberUtility.modulo(low2 - 1, otherCorners.size()); i != high2; i--, i = NumberUtility.modulo(i, otherCorners.size())){

            // Every corner goes to index low1 + 1 and pushes earlier insertions to the right, so
            // the backward walk leaves them in forward order. Example: with five other corners,
            // low2 = 1 and high2 = 3, i takes 0 and then 4 and stops at 3, which leaves 4, 0 right
            // after corner low1.
            newCorners.add(low1 + 1, otherCorners.get(i));
        }

        corners = newCorners;
        addHoles (otherPolygon.holes);
    }

    /**
     * Only the corner list is compared, in order. Holes are ignored, and the same outline starting
     * at a different corner is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Polygon2 polygon = (Polygon2) o;
        return Objects.equals(corners, polygon.corners);
    }

    @Override
    public int hashCode() {
        return corners != null ? corners.hashCode() : 0;
    }

    /**
     * Only the lists are new; the Point and hole objects in them are shared with the original.
     */
    @Override
    public Polygon2 clone() {
        Polygon2 result = new Polygon2 ();

        try {
            result = (Polygon2) super.clone();
        } catch (CloneNotSupportedException e) {
            log.logErrorException("Clone not supported", e);
        }

        // The corner and hole lists are copied, so the clone can change without the original.
        result.corners = new ArrayList<> (corners);
        result.holes = new ArrayList<> (holes);

        return result;
    }

    /**
     * Null gives false. The outline is tested by PolyUtil with geodesic set to false, and then a
     * point inside any hole is excluded. Holes are checked recursively, so a point inside a hole's
     * own hole is kept.
     */
    public boolean contains(LatLng latLng) {

        if (latLng == null)
            return false;

        if (!PolyUtil.containsLocation(latLng, getLatLngs(), false))
            return false;

        for (Polygon2 subPoly: holes)
            if (subPoly.contains (latLng))
                return false;

        return true;
    }

    public List<Point> getCorners (){
        return Collections.unmodifiableList(corners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism reads this static CREATOR field to rebuild instances.
     */
    public static final PolygonCreator CREATOR = new PolygonCreator();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Corners come before holes; Triangle appends its own fields after both.
        parcel.writeParcelableArray (CollectionUtility.toArray(corners, Point.class), 0);
        parcel.writeParcelableArray (CollectionUtility.toArray(holes, Polygon2.class), 0);
    }

    public List<LatLng> getLatLngs() {

        List<LatLng> result = new ArrayList<> ();
        for (Point corner: corners){
            result.add (corner.toLatLng());
        }

        return result;
    }

    /**
     * Corners read back are sanitized again through addCorners; holes are added as read.
     */
    protected Polygon2 (Parcel parcel){
        this ();
        addCorners (CollectionUtility.toListWithCast(parcel.readParcelableArray (Point.class.getClassLoader()), Point.class));
        addHoles (CollectionUtility.toListWithCast(parcel.readParcelableArray (Polygon2.class.getClassLoader()), Polygon2.class));
    }

    private static class PolygonCreator implements Creator<Polygon2> {

        @Override
        public Polygon2 createFromParcel(Parcel source) {

            return new Polygon2 (source);
        }

        @Override
        public Polygon2[] newArray(int size) {

            return new Polygon2[size];
        }
    }
}
