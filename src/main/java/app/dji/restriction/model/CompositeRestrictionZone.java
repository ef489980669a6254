/*
 * Groups restrictions that share one center into a single map obstacle and answers each
 * Restriction query by delegating to its zones. A query either combines all matching zones
 * (visible if any zone is visible, flattened areas, highest priority) or picks the one zone that
 * RestrictionComparator ranks highest, with or without a visibility and location filter. Zones
 * enter only through addZone or unparcelling. The inner text provider reads the same zone list to
 * build the HTML info text. Parcelling writes id, center and zones, and the creator rebuilds them
 * in that order.
 */
package app.dji.restriction.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.map.obstacle.model.Obstacle;
import app.obstacle.AbstractObstacle;
import app.restriction.query.RestrictionSelector;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.HtmlUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CompositeRestrictionZone extends AbstractObstacle implements Restriction, Obstacle {
    /**
     * Android uses this to rebuild instances from a Parcel; writeToParcel fixes the field order it
     * reads.
     */
    public static final CompositeRestrictionCreator CREATOR = new CompositeRestrictionCreator();
    /**
     * Because it is an inner-class instance, it works on this object's own zones and filterZones.
     */
    private final CompositeRestrictionTextProvider textProvider;

    private final LatLng center;
    /**
     * Holds only zones whose center equals this center, in insertion order. Ranking queries sort
     * stream copies and leave this order untouched.
     */
    private final List<Restriction> zones;

    /**
     * The id is handed to the parent class; createFromParcel passes the parcelled id here,
     * so the two must stay the same value.
     */
    public CompositeRestrictionZone(int id, LatLng center) {
        super(id);
        this.center = center;
        this.zones = new ArrayList<>();
        this.textProvider = new CompositeRestrictionTextProvider();
    }

    /**
     * Must run after id and center have been read, because writeToParcel writes the zones
     * last.
     */
    private void readZones(Parcel in) {
        Parcelable[] parcelables = in.readParcelableArray(Restriction.class.getClassLoader());
        // A null array leaves the list empty, so an unparcelled composite with no zones still
        // answers every query.
        if (parcelables != null) {
            zones.addAll(CollectionUtility.toListWithCast(parcelables, Restriction.class));
        }
    }

    private void writeZones(Parcel out) {
        // Written as a Restriction array so that readZones can cast every element back to
        // Restriction.
        out.writeParcelableArray(CollectionUtility.toArray(zones, Restriction.class), 0);
    }

    @Override
    public LatLng getCenter() {
        return center;
    }

    private boolean areSameZones() {
        // true if every zone overlaps the next one
        if (CollectionUtility.isNullOrEmpty(zones))
            return true;
        // Only neighbouring pairs are checked: for zones A, B, C the loop tests A-B and B-C, never
        // A-C. A single zone skips the loop and counts as the same.
        for (int i = 0; i < zones.size() - 1; i++) {
            if (!zones.get(i).overlaps(zones.get(i + 1))) {
                return false;
            }
        }
        return true;
    }

    public boolean addZone(Restriction zone) {
        // Rejects null zones and zones whose center differs, which keeps every stored zone at the
        // shared center.
        if (zone == null || !center.equals(zone.getCenter())) {
            return false;
        } else {
            zones.add(zone);
            return true;
        }
    }

    public boolean addAllZones(Collection<Restriction> zones) {
        // map calls addZone for every element and reduce visits them all, so valid zones are still
        // added after a rejected one. The result is false if any zone was rejected, and true for
        // an empty collection.
        return StreamSupport.stream(zones)
                .map(this::addZone)
                .reduce(true, (all, added) -> all && added);
    }

    public List<Restriction> getZones() {
        // Read-only view backed by the live list, so later addZone calls show through it.
        return Collections.unmodifiableList(zones);
    }

    @Override
    public String getName() {
        // Ranks all zones with no context or location. With no zones the name is null, which also
        // makes isVisible() false.
        Optional<Restriction> zone = resolveZone();
        return zone.isPresent() ? zone.get().getName() : null;
    }

    @Override
    public boolean overlaps(Restriction other) {
        // Another composite counts as overlapping only with the same center and the same zones by
        // size and membership. Any other Restriction type overlaps only when it is equal.
        if (this.equals(other)) {
            return true;
        } else if (!(other instanceof CompositeRestrictionZone)) {
            return false;
        } else {
            CompositeRestrictionZone otherConcrete = (CompositeRestrictionZone) other;
            return this.center.equals(otherConcrete.center)
                    && this.zones.size() == otherConcrete.zones.size()
                    && this.zones.containsAll(otherConcrete.zones);
        }
    }

    @Override
    public boolean isVisible() {
        return !StringUtility.isNullOrEmpty(getName()) && center != null;
    }

    @Override
    public boolean isVisible(Context context, boolean forWarning) {
        return StreamSupport.stream(zones)
                .anyMatch(zone -> zone.isVisible(context, forWarning));
    }

    @Override
    public boolean isZoneVisibleAt(Context context, float zoom) {
        return StreamSupport.stream(zones)
                .anyMatch(zone -> zone.isZoneVisibleAt(context, zoom));
    }

    @Override
    public boolean isMarkerVisibleAt(Context context, float zoom) {
        return StreamSupport.stream(zones)
                .anyMatch(zone -> zone.isMarkerVisibleAt(context, zoom));
    }

    @Override
    public List<DjiZone> getAreasAt(Context context, Location location) {
        // Only zones that pass filterZones for this location contribute, and each one's DjiZone
        // list is flattened into one read-only list.
        return StreamSupport.stream(filterZones(context, true, location))
                .map(zone -> zone.getAreasAt(context, location))
                .flatMap(StreamSupport::stream)
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public List<RestrictionArea> getZones(Context context) {
        // Passes false as the visibility flag and null as the location, so every zone that passes
        // isVisible(context, false) is included wherever it lies.
        return StreamSupport.stream(filterZones(context, false, null))
                .flatMap(zone -> StreamSupport.stream(zone.getZones(context)))
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public int getPriority(Context context, Location location) {
        // Without a context the result is the highest priority of any zone, or 0 with none; for
        // example, priorities 10 and 50 give 50. With a context, only visible zones containing the
        // location compete, and the top-ranked one's priority is returned, which need not be the
        // maximum.
        if (context == null) {
            return StreamSupport.stream(zones)
                    .map(zone -> zone.getPriority(null, location))
                    .max(Integer::compareTo)
                    .orElse(0);
        } else {
            Optional<Restriction> zone = resolveZoneAt(context, location);
            return zone.isPresent() ? zone.get().getPriority(context, location) : 0;
        }
    }

    @Override
    public int getIconResId() {
        Optional<Restriction> zone = resolveZone();
        // Falls back to the generic restriction icon when there are no zones.
        return zone.isPresent() ? zone.get().getIconResId() : R.mipmap.ic_dji_restriction;
    }

    @Override
    public String getTitle(Context context) {
        // A null location disables the position test, so the title comes from the top-ranked
        // visible zone anywhere in the composite.
        Optional<Restriction> zone = resolveZoneAt(context, null);
        return zone.isPresent() ? zone.get().getTitle(context) : null;
    }

    @Override
    public String getDescription() {
        // The link target carries the id, and the visible text is the name of the top-ranked
        // zone.
        String url = "djiRestriction:" + getId();
        return HtmlUtility.toHyperlink(url, getName());
    }

    @Override
    public String getColorString(Context context, Location location) {
        Optional<Restriction> zone = resolveZoneAt(context, location);
        return zone.isPresent() ? zone.get().getColorString(context, location) : null;
    }

    @Override
    public boolean containsLocation(Context context, Location location) {
        // Needed because filterZones skips the position test for a null location, and would then
        // report true whenever any zone is visible.
        if (location == null) {
            return false;
        } else {
            return !CollectionUtility.isNullOrEmpty(filterZones(context, true, location));
        }
    }

    @Override
    public String getHint(Context context, Location location) {
        Optional<Restriction> zone = resolveZoneAt(context, location);
        return zone.isPresent() ? zone.get().getHint(context, location) : null;
    }

    @Override
    public String getInfoText(Context context, Location location) {
        return textProvider.describeZones(context, location);
    }

    /**
     * The boolean goes straight to each zone's isVisible(context, flag), and a null location keeps
     * every visible zone. The returned list is read-only.
     */
    private List<Restriction> filterZones(Context context, boolean includeHidden, Location location) {
        return StreamSupport.stream(zones)
                .filter(zone -> zone.isVisible(context, includeHidden))
                .filter(zone -> location == null || zone.containsLocation(context, location))
                .collect(Collectors.toUnmodifiableList());
    }

    private Optional<Restriction> resolveZone() {
        // The comparator arguments are swapped, so the sort is descending and findFirst yields the
        // zone ranked highest. The result is empty when there are no zones.
        return StreamSupport.stream(zones)
                .sorted((o1, o2) -> RestrictionComparator.compare(o2, o1, null, null))
                .findFirst();
    }

    private Optional<Restriction> resolveZoneAt(Context context, Location location) {
        // Same ranking, limited to zones visible with flag true that contain the location, or to
        // all visible zones when the location is null. The comparator gets the given context and
        // location.
        return StreamSupport.stream(filterZones(context, true, location))
                .sorted((o1, o2) -> RestrictionComparator.compare(o2, o1, context, location))
                .findFirst();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order id, center, zones must match createFromParcel exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeParcelable(center, 0);
        writeZones(dest);
    }

    private static class CompositeRestrictionCreator implements Parcelable.Creator<CompositeRestrictionZone> {
        @Override
        public CompositeRestrictionZone createFromParcel(Parcel source) {
            int id = source.readInt();
            LatLng latLng = source.readParcelable(LatLng.class.getClassLoader());
            CompositeRestrictionZone ret = new CompositeRestrictionZone(id, latLng);
            // The constructor creates an empty final list, so zones can only be filled in
            // afterwards, from the rest of the parcel.
            ret.readZones(source);
            return ret;
        }

        @Override
        public CompositeRestrictionZone[] newArray(int size) {
            return new CompositeRestrictionZone[size];
        }
    }

    private class CompositeRestrictionTextProvider extends RestrictionSelector {
        public String describeZones(Context context, Location location) {
            // Uses the same filter as containsLocation, so a null location describes every visible
            // zone.
            List<Restriction> zones = filterZones(context, true, location);
            // A list that CollectionUtility.isSingle accepts is described by that zone's own info
            // text; any other list gets the grouped multi-zone text.
            if (CollectionUtility.isSingle(zones)) {
                return describeSingleZone(context, zones.get(0), location);
            } else {
                return buildMultiZoneText(context, zones, location);
            }
        }

        private String buildMultiZoneText(Context context, List<Restriction> zones, Location location) {
            // The intro wording comes from areSameZones over all zones of the composite, not just
            // the filtered ones passed in.
            String intro = areSameZones()
                    ? context.getString(R.string.dji_restriction_composite_area_explanation_single_obstacle) + ":"
                    : context.getString(R.string.dji_restriction_composite_area_explanation_multiple_obstacles) + ":";

            // Hints are taken in descending rank order and distinct keeps the first occurrence, so
            // each hint group appears at the position of its highest-ranked zone.
            List<String> distinctHints = StreamSupport.stream(zones)
                    .sorted((z1, z2) -> RestrictionComparator.compare(z2, z1, context, location))
                    .map(z -> z.getHint(context, location))
                    .distinct()
                    .collect(Collectors.toList());

            // groupingBy keeps encounter order inside each group, so zones within a group follow
            // insertion order. It rejects null keys, so every filtered zone must return a non-null
            // hint.
            Map<String, List<Restriction>> zonesGroupedByType = StreamSupport.stream(zones)
                    .collect(Collectors.groupingBy(z -> z.getHint(context, location)));

            List<String> elements = new ArrayList<>();
            for (String hint : distinctHints) {
                List<Restriction> zonesWithCurrentHint = zonesGroupedByType.get(hint);
                if (CollectionUtility.isNullOrEmpty(zonesWithCurrentHint))
                    continue;

                // The group's color circle uses the color of its first zone in insertion order.
                String color = zonesWithCurrentHint.get(0).getColorString(context, location);
                elements.add(StringUtility.concatIgnoreEmpty(" ", HtmlUtility.toBold(hint),
                        GuiUtility.createColorCircleForLevel(color)));
                // Each zone in the group adds its own line, " - description (title)", beneath the
                // bold hint heading.
                StreamSupport.stream(zonesWithCurrentHint)
                        .map(zf -> " - " + zf.getDescription() + " (" + zf.getTitle(context) + ")")
                        .forEach(elements::add);
            }
            String body = StringUtility.concatIgnoreEmpty(elements, "<br>");

            String lineBreaks = "<br>" + "<br>";
            // The intro and the body are separated by two breaks; within the body, each heading
            // and zone line is separated by one break.
            return StringUtility.concatIgnoreEmpty(lineBreaks, intro, body);
        }

        private String describeSingleZone(Context context, Restriction zone, Location location) {
            return zone.getInfoText(context, location);
        }
    }
}
