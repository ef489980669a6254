/*
 * Models one DJI restriction area with translated names, a type, a level, a center, its zones and
 * the drone types it affects. It is filled through DjiRestrictionAreaBuilder and passed between
 * components as a Parcelable. Most display decisions take the zones at a location (getZonesAt,
 * which falls back to all zones) and ask whether a restricted level has zones with or without a
 * height limit. The resulting "in altitude" flag selects the hint, priority, color and zoom
 * thresholds. Visibility combines the drone type chosen in the settings, looked up in
 * DjiAreaCache, with the warning-zone settings, and the inner InfoBuilder builds the HTML info
 * text from the same pieces.
 */
package app.dji.restriction.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.dji.restriction.DjiAreaCache;
import app.logging.Logger;
import app.logging.LoggerProvider;
import app.obstacle.AbstractObstacle;
import app.restriction.query.RestrictionSelector;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.HtmlUtility;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.ParcelUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * DJI restriction with a level, a type, a center, its zones and the drone types it affects. The DJI
 * area id serves as the obstacle id.
 */
public class DjiRestrictionArea extends AbstractObstacle implements Restriction {

    private static final Logger log = LoggerProvider.getFactory().getLogger(DjiRestrictionArea.class);

    /**
     * InfoBuilder is an inner class and reads this area's fields directly, so it always reflects
     * the current level, zones and drone types.
     */
    private final InfoBuilder infoBuilder = new InfoBuilder();
    private final Set<DroneType> droneTypes = new HashSet<>();
    private final List<RestrictionArea> zones = new ArrayList<>();
    private final Map<String, String> properties = new HashMap<>();
    private RestrictionType restrictionType;
    private RestrictionLevel level;
    private LatLng center;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // The write order is id, properties, type, level, center, drone types, zones.
        // createFromParcel reads in exactly this order, so both sides must change together.
        destination.writeInt(getId()); // = id
        ParcelUtility.writeMapToParcel(properties, destination);
        destination.writeParcelable(restrictionType, 0);
        destination.writeParcelable(level, 0);
        destination.writeParcelable(center, 0);
        destination.writeParcelableArray(CollectionUtility.toArray(droneTypes, DroneType.class), 0);
        writeZones(destination);
    }

    private void writeZones(Parcel destination) {
        final RestrictionArea[] zoneArray = CollectionUtility.toArray(zones, RestrictionArea.class);
        destination.writeParcelableArray(zoneArray, 0);
    }

    private void readZones(Parcel source) {
        // A null array leaves zones empty. Otherwise the entries are appended to the existing
        // list.
        final Parcelable[] zoneArray = source.readParcelableArray(RestrictionArea.class.getClassLoader());
        if (zoneArray != null)
            for (final Parcelable zone : zoneArray)
                this.zones.add((RestrictionArea) zone);
    }

    public static final DjiRestrictionAreaCreator CREATOR = new DjiRestrictionAreaCreator();
    private static class DjiRestrictionAreaCreator implements Parcelable.Creator<DjiRestrictionArea> {
        @Override
        public DjiRestrictionArea createFromParcel(Parcel source) {
            final int id = source.readInt();
            // Uses the private constructor and then sets fields directly, bypassing the builder.
            final DjiRestrictionArea area = new DjiRestrictionArea(id);
            area.properties.putAll(ParcelUtility.readMapFromParcel(source, String.class, String.class));
            area.restrictionType = source.readParcelable(RestrictionType.class.getClassLoader());
            area.level = source.readParcelable(RestrictionLevel.class.getClassLoader());
            area.center = source.readParcelable(LatLng.class.getClassLoader());
            final Parcelable[] droneTypeArray = source.readParcelableArray(DroneType.class.getClassLoader());
            area.droneTypes.addAll(CollectionUtility.toListWithCast(droneTypeArray, DroneType.class));
            area.readZones(source);
            return area;
        }

        @Override
        public DjiRestrictionArea[] newArray(int size) {
            return new DjiRestrictionArea[size];
        }
    }

    private DjiRestrictionArea(int id) {
        super(id);
    }

    @Override
    public int getIconResId() {
        // Falls back to the default icon when no restriction type is set.
        return restrictionType == null
                ? RestrictionType.getDefaultIcon()
                : restrictionType.getIcon();
    }

    @Override
    public String getDescription() {
        // For example, id 42 gives the hyperlink target "djiRestriction:42", the same prefix the
        // provider uses for its uids.
        final String queryString = "djiRestriction:" + getId();
        return HtmlUtility.toHyperlink(queryString, getName());
    }

    @Override
    public boolean containsLocation(Context context, Location location) {
        // True if any zone contains the location. An area without zones never contains a location.
        return StreamSupport.stream(zones)
                .anyMatch(zone -> zone.containsLocation(location));
    }

    @Override
    public String getHint(Context context, Location location) {
        final List<RestrictionArea> zones = getZonesAt(location);
        // The altitude wording is used unless some zone here has no height limit under a
        // restricted level.
        final boolean isInAltitude = !hasZoneWithoutHeightLimit(zones);

        // Without a level there is no hint, and null is returned.
        return level == null
                ? null
                : level.getTitleOrUnknown(context, isInAltitude);
    }

    @Override
    public String getInfoText(Context context, Location location) {
        return infoBuilder.buildHtml(context, location);
    }

    @Override
    public boolean isVisible() {
        // An area shows only with a non-empty translated name and a center.
        return !StringUtility.isNullOrEmpty(getName())
                 && center != null;
    }

    @Override
    public String getTitle(Context context) {
        return restrictionType == null
                ? null
                : restrictionType.getDisplayName(context);
    }

    @Override
    public boolean overlaps(Restriction other) {
        if (equals(other))
            return true;

        if (!(other instanceof DjiRestrictionArea))
            return false;

        final DjiRestrictionArea that = (DjiRestrictionArea) other;
        // Beyond equality, two DJI areas overlap when center, name and restriction type are all
        // equal. This expects this area's center, name and type to be set.
        return this.center.equals(that.center) &&
                this.getName().equals(that.getName()) &&
                this.restrictionType.equals(that.restrictionType);
    }

    @Override
    public boolean isVisible(final Context context, final boolean forWarning) {
        // The drone type name comes from the settings and is resolved against the cached drone
        // types.
        final String droneTypeName = AppSettings.getDjiDroneType(context);
        final Optional<DroneType> droneType = DjiAreaCache
                .getInstance()
                .findDroneType(context, droneTypeName);

        // Hidden when the selected drone type is a known one that this area does not affect.
        // An unknown drone type does not hide the area.
        if (droneType.isPresent() &&
                !isAffectedDroneType(droneType.get()))
        {
            return false;
        }

        // For example, with forWarning false and the warning-zone setting off, a WARNING-level
        // area is hidden. An ENHANCED_WARNING area is shown only when the enhanced setting is on.
        final boolean showWarningZones = AppSettings.canShowDjiWarningZones(context);
        final boolean showEnhancedWarningZones = AppSettings.canShowDjiEnhancedWarningZones(context);

        // Outside warnings, WARNING-level areas need the warning zones setting and
        // ENHANCED_WARNING-level areas need the enhanced warning zones setting. Warnings ignore
        // both settings.
        if (!forWarning &&
                !showWarningZones &&
                hasLevel(RestrictionLevel.WARNING))
        {
            return false;
        }

        return forWarning ||
                showEnhancedWarningZones ||
                !hasLevel(RestrictionLevel.ENHANCED_WARNING);
    }

    @Override
    public boolean isZoneVisibleAt(Context context, float zoom) {
        // A null location means all zones take part.
        final List<RestrictionArea> zones = getZonesAt(null);
        final boolean isInAltitude = !hasZoneWithoutHeightLimit(zones);

        // 8.5 is the minimum zoom used when no level is set.
        final float minZoom = level == null
                ? 8.5F
                : level.getZoneMinZoom(isInAltitude);

        // The all-zoom-levels setting bypasses the zoom threshold completely.
        return AppSettings.canShowDjiAreasOnAllZoomLevels(context) ||
                zoom >= minZoom;
    }

    @Override
    public LatLng getCenter() {
        return center;
    }

    @Override
    public String getName() {
        // The name is picked from the properties map by LanguageUtility.
        return LanguageUtility.getTranslatedText(properties);
    }

    @Override
    public boolean isMarkerVisibleAt(Context context, float zoom) {
        // A null location means all zones take part, as for the zone threshold.
        final List<RestrictionArea> zones = getZonesAt(null);

        final boolean isInAltitude = !hasZoneWithoutHeightLimit(zones);
        // 8.5 is also the marker's minimum zoom when no level is set. With a level, the marker
        // threshold is read separately from the zone threshold.
        final float minZoom = level == null
                ? 8.5F
                : level.getMarkerMinZoom(isInAltitude);

        return AppSettings.canShowDjiAreasOnAllZoomLevels(context) ||
                zoom >= minZoom;
    }

    @Override
    public List<DjiZone> getAreasAt(Context context, Location locationFilter) {
        // No level or no location gives an empty list, so this area adds no group to the
        // provider's per-level warnings.
        if (level == null ||
                locationFilter == null)
        {
            return new ArrayList<>();
        }

        final List<RestrictionArea> zones = getZonesAt(locationFilter);

        final boolean hasZoneWithoutLimit = hasZoneWithoutHeightLimit(zones);
        final boolean hasZoneWithLimit = hasZoneWithHeightLimit(zones);

        final Set<Integer> levels = new HashSet<>();
        // The two calls use the with-limit flag and the negated without-limit flag, and the set
        // removes duplicates. If all zones have a limit, both calls pass true and one status
        // results. Mixed zones pass true and false, which gives up to two statuses.
        levels.add(level.getLocationStatus(hasZoneWithLimit));
        levels.add(level.getLocationStatus(!hasZoneWithoutLimit));

        // The lambda's level is the status number and shadows the field. The groups are not
        // highlighted, and the list is unmodifiable.
        return StreamSupport.stream(levels)
                .map(level -> createGroup(false, level))
                .collect(Collectors.toUnmodifiableList());
    }

    private List<RestrictionArea> getZonesAt(Location location) {
        // A null location returns the internal list itself, not a copy.
        if (location == null)
            return zones;

        final List<RestrictionArea> zonesAtLocation = StreamSupport.stream(zones)
                .filter(zone -> zone.containsLocation(location))
                .collect(Collectors.toList());

        // A location outside every zone is treated as if it were in all zones, so callers always
        // get the full list rather than an empty one.
        return zonesAtLocation.isEmpty()
                ? zones
                : zonesAtLocation;
    }

    /**
     * True only for a restricted level where at least one zone has a height limit.
     */
    private boolean hasZoneWithHeightLimit(List<RestrictionArea> zones) {
        return level != null &&
                level.isRestricted() &&
                StreamSupport.stream(zones).anyMatch(RestrictionArea::hasHeightLimit);
    }

    /**
     * The counterpart of the method above. Both are false for any level that is not restricted.
     */
    private boolean hasZoneWithoutHeightLimit(List<RestrictionArea> zones) {
        return level != null &&
                level.isRestricted() &&
                StreamSupport.stream(zones).anyMatch(zone -> !zone.hasHeightLimit());
    }

    private boolean hasLevel(RestrictionLevel levelForCheck) {
        // Null-safe, so an area without a level matches no level.
        return Objects.equals(level, levelForCheck);
    }

    private boolean isAffectedDroneType(final DroneType droneType) {
        // Matching relies on DroneType.equals, which compares names only.
        return droneTypes.contains(droneType);
    }

    @Override
    public List<RestrictionArea> getZones(Context context) {
        // Callers get a read-only view of the internal zone list.
        return Collections.unmodifiableList(zones);
    }

    @Override
    public int getPriority(Context context, Location location) {
        final List<RestrictionArea> zones = getZonesAt(location);
        final boolean isInAltitude = !hasZoneWithoutHeightLimit(zones);

        // Priority 0 is used when no level is set.
        return level == null
                ? 0
                : level.getPriority(isInAltitude);
    }

    @Override
    public String getColorString(Context context, Location locationFilter) {
        final List<RestrictionArea> zones = getZonesAt(locationFilter);
        final boolean isInAltitude = !hasZoneWithoutHeightLimit(zones);
        // The color is chosen by the RestrictionSelector logic that InfoBuilder inherits.
        return infoBuilder.selectColor(zones, level, isInAltitude);
    }

    private DjiZone createGroup(final boolean highlighted, final Integer level) {
        return new DjiZone(level.intValue(), highlighted, this);
    }

    /**
     * Fills the private fields directly. After build() the builder holds null, so any further call
     * on it throws a NullPointerException.
     */
    public static class DjiRestrictionAreaBuilder {
        private DjiRestrictionArea area;

        public DjiRestrictionAreaBuilder(final int id) {
            area = new DjiRestrictionArea(id);
        }

        public void addDroneType(DroneType droneType) {
            // Null drone types are ignored, and duplicates collapse in the set.
            if (droneType != null)
                area.droneTypes.add(droneType);
        }

        public void putProperty(String key, String value) {
            // These key/value pairs feed the translated name returned by getName.
            area.properties.put(key, value);
        }

        public void addZone(RestrictionArea zone) {
            // Null zones are ignored.
            if (zone != null)
                area.zones.add(zone);
        }

        /**
         * Prevent further use of the builder.
         */
        public DjiRestrictionArea build() {
            final DjiRestrictionArea restrictionArea = area;
            area = null;
            return restrictionArea;
        }

        public DjiRestrictionAreaBuilder setCenter(LatLng center) {
            area.center = center;
            return this;
        }

        public DjiRestrictionAreaBuilder setLevel(int level) {
            // The int level is wrapped in a new RestrictionLevel.
            area.level = new RestrictionLevel(level);
            return this;
        }

        public DjiRestrictionAreaBuilder setRestrictionType(RestrictionType restrictionType) {
            area.restrictionType = restrictionType;
            return this;
        }
    }

    /**
     * Builds the info HTML from the outer area's fields and inherits selectColor from
     * RestrictionSelector.
     */
    private class InfoBuilder extends RestrictionSelector {
        private String buildSummaryHtml(
                final Context context,
                List<RestrictionArea> zones)
        {
            // Renders both variants, without and with altitude, separated by a blank line.
            // Requires a non-null level.
            return StringUtility.concatIgnoreEmpty("<br><br>", //divides the two options
                    StringUtility.concatIgnoreEmpty("<br>",
                            StringUtility.concatIgnoreEmpty(" ",
                                    // title, level circle
                                    HtmlUtility.toBold(level.getTitleOrUnknown(context, false)),
                                    GuiUtility.createColorCircleForLevel(selectColor(
                                            zones,
                                            level,
                                            false))),
                            //description
                            HtmlUtility.toItalic(level.getDescription(context, false))
                    ),
                    StringUtility.concatIgnoreEmpty("<br>",
                            StringUtility.concatIgnoreEmpty(" ",
                                    // title, level circle
                                    HtmlUtility.toBold(level.getTitleOrUnknown(context, true)),
                                    GuiUtility.createColorCircleForLevel(selectColor(
                                            zones,
                                            level,
                                            true))),
                            buildAltitudeInfo(context, zones),
                            //description
                            HtmlUtility.toItalic(level.getDescription(context, true))
                    )
            );
        }

        private String buildDetailHtml(
                final Context context,
                List<RestrictionArea> zones)
        {
            // Places the maximum altitude first and then the level description for the in-altitude
            // flag of these zones.
            final String altitudeInfo = buildAltitudeInfo(context, zones);
            final String note = buildNoteHtml(context, zones);

            return StringUtility.concatIgnoreEmpty("<br><br>", //divides both groups
                    altitudeInfo,
                    // without altitude info, the note gets an extra line break
                    StringUtility.isNullOrEmpty(altitudeInfo) && !StringUtility.isNullOrEmpty(note)
                            ? "<br>" + note
                            : note
            );
        }

        /**
         * Without an active premium setting the admin block is null and is left out of the final
         * HTML. The coordinate line reads the center, which must be set.
         */
        private String buildAdminInfo(final Context context) {
            if (!AppSettings.isPremiumActive(context))
                return null;

            //create the title
            final String adminInfoHeader = HtmlUtility.toTitle(
                    context.getString(R.string.admin_information),
                    4);

            //create the id
            final String id = HtmlUtility.toBold(context.getString(R.string.dji_area_id)) + ": " + getId();

            //create the area-type
            String areaType = restrictionType == null
                    ? null
                    : HtmlUtility.toBold(context.getString(R.string.dji_restriction_type)) +
                        ": " + restrictionType.getDisplayName(context) + " (" + restrictionType.getType() + ")";

            //create the level
            String concatenatedLevel = level == null
                    ? null
                    : HtmlUtility.toBold(context.getString(R.string.dji_restriction_level)) +
                        ": " + level.getLevel();

            //create the coordinate
            final String coordinate = HtmlUtility.toBold(context.getString(R.string.coordinates)) + ": " + center.latitude + ", " + center.longitude;

            //build the first list containing ID, Coordinate, AreaType and Level
            final String firstPart = StringUtility.concatIgnoreEmpty("<br>", id, coordinate, areaType, concatenatedLevel);

            //build affected drone types
            final List<String> displayNames = StreamSupport.stream(droneTypes)
                    .map(DroneType::getDisplayName)
                    .collect(Collectors.toList());

            String concatenatedDroneTypes = null;
            // The drone-type line appears only when the area lists at least one drone type.
            if (!CollectionUtility.isNullOrEmpty(droneTypes)) {
                concatenatedDroneTypes = StringUtility.concatIgnoreEmpty(displayNames, ", ");
                concatenatedDroneTypes = HtmlUtility.toBold(context.getString(R.string.dji_restriction_drone_types)) + ": " + concatenatedDroneTypes;
            }

            //concat header and all created pieces
            return adminInfoHeader + StringUtility.concatIgnoreEmpty("<br>" + "<br>", firstPart, concatenatedDroneTypes);
        }

        private String buildLevelInfo(
                final Context context,
                List<RestrictionArea> zones)
        {
            String restrictionType = null;
            // The type line appears only when the type has a non-blank display name. getTitle
            // returns that same display name.
            if (DjiRestrictionArea.this.restrictionType != null &&
                    StringUtility.hasText(DjiRestrictionArea.this.restrictionType.getDisplayName(context)))
            {
                restrictionType = HtmlUtility.toBold(context.getString(R.string.dji_restriction_type)) +
                        ": " + getTitle(context);
            }

            final String restrictionLevel = buildLevelLine(context, zones);
            final String radius = buildRadiusInfo(context, zones);

            String droneType = null;
            final String droneTypeName = AppSettings.getDjiDroneType(context);
            // A drone type that is not affected is logged and the drone-type line is left out.
            if (!isAffectedDroneType(new DroneType(droneTypeName))) {
                final String message = "Drone-type '" + droneTypeName +
                        "' is not part of affected drone-types of dji area '" + getName() +
                        "' (" + getId() + ")";
                log.logWarning(message);
            }
            else {
                droneType = !StringUtility.isNullOrEmpty(droneTypeName)
                        ? HtmlUtility.toBold(context.getString(R.string.dji_restriction_drone_type)) + ": " + droneTypeName
                        : droneTypeName;
            }

            return StringUtility.concatIgnoreEmpty("<br>", restrictionType, restrictionLevel, radius, droneType);
        }

        private String buildAltitudeInfo(
                final Context context,
                List<RestrictionArea> zones)
        {
            // Collects distinct height limits in zone order. For example, limits 120, 120 and 60
            // give "120m, 60m". No limits gives null.
            final List<String> altitudes = StreamSupport.stream(zones)
                    .filter(RestrictionArea::hasHeightLimit)
                    .map(zone -> zone.getHeightLimit() + "m")
                    .distinct()
                    .collect(Collectors.toList());

            if (!CollectionUtility.isNullOrEmpty(altitudes)) {
                final String concatenatedAltitudes = StringUtility.concatIgnoreEmpty(altitudes, ", ");
                return HtmlUtility.toBold(context.getString(R.string.dji_restriction_max_altitude)) + ": " + concatenatedAltitudes;
            }

            return null;
        }

        private String buildNoteHtml(
                final Context context,
                List<RestrictionArea> zones)
        {
            if (level == null)
                return null;

            final boolean isInAltitude = !hasZoneWithoutHeightLimit(zones);
            return HtmlUtility.toItalic(level.getDescription(context, isInAltitude));
        }

        private String buildLevelLine(
                final Context context,
                List<RestrictionArea> zones)
        {
            // No level means no level line.
            if (level == null)
                return null;

            String adjustedLevelDescription;

            // An unrestricted level shows its plain title with the color for the not-in-altitude
            // variant.
            if (!level.isRestricted()) {
                final String normalTitle = level.getTitle(context);
                final String colorCircle = GuiUtility.createColorCircleForLevel(selectColor(zones, level, false));
                adjustedLevelDescription = StringUtility.concatIgnoreEmpty(" ",
                        normalTitle,
                        colorCircle);
            }
            else {
                final boolean hasZoneWithoutLimit = hasZoneWithoutHeightLimit(zones);
                final boolean hasZoneWithLimit = hasZoneWithHeightLimit(zones);

                // A restricted level lists the title of each variant present, joined by " & ". The
                // color follows the in-altitude flag, so mixed zones show both titles with the
                // not-in-altitude color.
                String partOne = hasZoneWithoutLimit
                        ? level.getTitleOrUnknown(context, false)
                        : null;

                String partTwo = hasZoneWithLimit
                        ? level.getTitleOrUnknown(context, true)
                        : null;

                adjustedLevelDescription = StringUtility.concatIgnoreEmpty(" ",
                        StringUtility.concatIgnoreEmpty(" & ", partOne, partTwo),
                        GuiUtility.createColorCircleForLevel(selectColor(zones, level, !hasZoneWithoutLimit)));
            }

            return HtmlUtility.toBold(context.getString(R.string.dji_restriction_level)) +
                    ": " + adjustedLevelDescription;
        }

        private String buildRadiusInfo(
                final Context context,
                List<RestrictionArea> zones)
        {
            // A radius is shown only for exactly one zone without sub-areas. The int cast
            // truncates, so 499.9 becomes "499m".
            if (zones.size() != 1)
                return null;

            RestrictionArea zone = zones.get(0);
            if (zone.hasSubAreas())
                return null;

            int roundedRadius = (int) zone.getRadius();
            return HtmlUtility.toBold(context.getString(R.string.dji_restriction_radius)) + ": " + roundedRadius + "m";
        }

        public String buildHtml(final Context context, Location locationFilter) {
            // Takes the zones at the location, or all zones when none contains it or the location
            // is null.
            List<RestrictionArea> zones = getZonesAt(locationFilter);

            final boolean hasZoneWithoutLimit = hasZoneWithoutHeightLimit(zones);
            final boolean hasZoneWithLimit = hasZoneWithHeightLimit(zones);

            // The summary with both variants is used when the zones here are partly without and
            // partly with a height limit.
            final boolean preferSummary = hasZoneWithoutLimit && hasZoneWithLimit;

            final String restrictionLevel = buildLevelInfo(context, zones);
            // The level info comes first, then either the two-variant summary or the detail block.
            final String areaInfo = StringUtility.concatIgnoreEmpty("<br>",
                    restrictionLevel,
                    preferSummary
                            ? "<br>" + buildSummaryHtml(context, zones)
                            : buildDetailHtml(context, zones));

            //ID, coordinates, type, level, affected drone types
            final String adminInfo = buildAdminInfo(context);

            // The admin block is appended after a blank line, and only when present.
            return StringUtility.concatIgnoreEmpty("<br><br>",
                    areaInfo,
                    adminInfo);
        }
    }
}
