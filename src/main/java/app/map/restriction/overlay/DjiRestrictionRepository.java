/*
 * Reads a bundled raw JSON resource of restriction areas, caches the parsed tree, and turns its
 * "areas" array into Restriction objects. Each area entry becomes a DjiRestrictionArea built from
 * its center, type, level, names in four languages, drone types and sub-areas. PolygonParser turns
 * every sub-area into a zone on that area. Areas whose centers are exactly equal are then folded
 * into one CompositeRestrictionZone. The same cached tree also supplies the drone type list and
 * the default drone type. The public methods catch failures, log them, and fall back to an empty
 * result or null.
 */
package app.map.restriction.overlay;

import android.content.Context;

import app.logging.Logger;
import app.logfiles.ResourceReader;
import app.map.obstacle.parse.ObstacleSource;
import app.dji.restriction.model.CompositeRestrictionZone;
import app.dji.restriction.model.DjiRestrictionArea;
import app.dji.restriction.model.DroneType;
import app.dji.restriction.model.Restriction;
import app.dji.restriction.model.RestrictionType;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DjiRestrictionRepository implements ObstacleSource<Restriction> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(DjiRestrictionRepository.class);

    /**
     * A single sequence instance is handed to every zone builder for the life of this repository,
     * including across repeated loadObstacles calls.
     */
    private final NumberSequence idSequence = new NumberSequence();
    private final PolygonParser polygonParser = new PolygonParser();
    /**
     * Holds the parsed JSON root from the first successful loadJson and is reused after that. A
     * failed parse leaves it null, so the next call reads the resource again.
     */
    private JsonElement cachedJson = null;

    private DjiRestrictionArea parseArea(final JsonObject jsonArea) {
        // Each key read here is required. If one is missing, JsonObject.get returns null and the
        // getAs call throws. loadObstacles catches that and drops every area, not just this one.
        final int id = jsonArea.get("area_id").getAsInt();
        final DjiRestrictionArea.DjiRestrictionAreaBuilder builder = new DjiRestrictionArea.DjiRestrictionAreaBuilder(id);

        final double latitude = jsonArea.get("lat").getAsDouble();
        final double longitude = jsonArea.get("lng").getAsDouble();
        final RestrictionType restrictionType = parseRestrictionType(jsonArea);
        final int level = jsonArea.get("level").getAsInt();

        builder.setCenter(new LatLng(latitude, longitude));
        builder.setRestrictionType(restrictionType);
        builder.setLevel(level);
        addNames(jsonArea, builder);
        addDroneTypes(jsonArea, builder);
        addSubAreas(jsonArea, builder);
        return builder.build();
    }

    /**
     * Buckets restrictions by LatLng equality of their centers, which compares the coordinate
     * values exactly. Centers only a tiny distance apart therefore land in separate buckets.
     */
    private Map<LatLng, List<Restriction>> groupByCenter(final Set<? extends Restriction> allRestrictions) {
        final Map<LatLng, List<Restriction>> result = new HashMap<>();
        for (final Restriction restriction : allRestrictions) {
            final LatLng center = restriction.getCenter();
            List<Restriction> currentList = result.get(center);
            if (currentList == null) {
                currentList = new ArrayList<>();
                result.put(center, currentList);
            }
            currentList.add(restriction);
        }
        return result;
    }

    private Set<Restriction> mergeSharedCenters(final Set<? extends Restriction> allRestrictions) {
        final Map<LatLng, List<Restriction>> mapByCenter = groupByCenter(allRestrictions);
        final Set<Restriction> result = new HashSet<>();

        for (final LatLng center : mapByCenter.keySet()) {
            final List<Restriction> current = mapByCenter.get(center);
            // A center held by a single restriction passes that restriction through unchanged.
            if (current.size() == 1) {
                result.add(current.get(0));
            } else {
                // The composite's id is random, so it is not stable from one load to the next.
                final int id = Math.abs(UUID.randomUUID().hashCode());
                final CompositeRestrictionZone compositeRestriction = new CompositeRestrictionZone(id, center);
                result.add(compositeRestriction);
                // The composite is kept even when addAllZones reports failure. In that case only a
                // warning is logged, listing the member ids, for example "12, 34" for areas 12 and
                // 34.
                if (!compositeRestriction.addAllZones(current)) {
                    final String areaIds = CollectionUtility.concatListToString(
                            StreamSupport.stream(current).map(r -> Integer.toString(r.getId())).collect(Collectors.toList()),
                            ", ");
                    log.logWarning("Failed to add dji areas to their super-area: " + areaIds);
                }
            }
        }
        return result;
    }

    private Set<Restriction> parseAreas(final JsonArray areas) {
        final Set<Restriction> restrictions = new HashSet<>();
        for (final JsonElement jsonElement : areas) {
            final JsonObject jsonObject = jsonElement.getAsJsonObject();
            final DjiRestrictionArea area = parseArea(jsonObject);
            restrictions.add(area);
        }
        // Merging runs only after every area has parsed, because it needs all centers at once.
        return mergeSharedCenters(restrictions);
    }

    private void addDroneTypes(final JsonObject jsonArea, final DjiRestrictionArea.DjiRestrictionAreaBuilder builder) {
        final JsonArray droneTypes = jsonArea.get("droneType").getAsJsonArray();
        for (final JsonElement droneType : droneTypes) {
            final String droneTypeString = droneType.getAsString();
            // Null or empty drone type strings are skipped instead of becoming DroneType objects.
            if (!StringUtility.isNullOrEmpty(droneTypeString)) {
                builder.addDroneType(new DroneType(droneTypeString));
            }
        }
    }

    private RestrictionType parseRestrictionType(final JsonObject jsonArea) {
        final int typeId = jsonArea.get("type").getAsInt();
        final RestrictionType restrictionType = new RestrictionType(typeId);
        // An unknown code is logged but kept. RestrictionType then shows the unknown name and icon
        // for it.
        if (!restrictionType.isKnownType()) {
            log.logWarning("Unknown DJI restriction type: " + typeId);
        }
        return restrictionType;
    }

    private void addNames(final JsonObject jsonArea, final DjiRestrictionArea.DjiRestrictionAreaBuilder builder) {
        final JsonObject jsonNames = jsonArea.get("name").getAsJsonObject();
        // All four language keys must be present, because a missing one throws and fails the whole
        // load.
        final String valueEn = jsonNames.get("en").getAsString();
        final String valueDe = jsonNames.get("de").getAsString();
        final String valueFr = jsonNames.get("fr").getAsString();
        final String valueIt = jsonNames.get("it").getAsString();

        builder.putProperty(LanguageUtility.LANGUAGE_CODE_EN, valueEn);
        builder.putProperty(LanguageUtility.LANGUAGE_CODE_DE, valueDe);
        builder.putProperty(LanguageUtility.LANGUAGE_CODE_FR, valueFr);
        builder.putProperty(LanguageUtility.LANGUAGE_CODE_IT, valueIt);
    }

    private void addSubAreas(final JsonObject jsonArea, final DjiRestrictionArea.DjiRestrictionAreaBuilder builder) {
        final JsonArray subAreas = jsonArea.get("sub_areas").getAsJsonArray();
        for (final JsonElement jsonElement : subAreas) {
            final JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Each sub-area becomes one zone on the builder, in JSON order, and takes its id from
            // the shared idSequence.
            polygonParser.parseAndAddZone(idSequence, jsonObject, builder);
        }
    }

    private JsonElement loadJson(final Context context) {
        if (cachedJson != null) {
            return cachedJson;
        }

        final InputStreamReader inputStreamReader = ResourceReader.openRawReader(context, R.raw.dji_restriction_areas);
        try {
            // The tree is stored only if parse returns normally. If it throws, nothing is cached.
            return cachedJson = new JsonParser().parse(inputStreamReader);
        } finally {
            // The reader is closed whether parsing succeeds or throws.
            BaseUtility.closeClosable(inputStreamReader);
        }
    }

    @Override
    public Set<Restriction> loadObstacles(final Context context) {
        try {
            final JsonElement jsonRoot = loadJson(context);
            // The root must be an object holding an "areas" array. Anything else throws into the
            // catch below.
            final JsonArray areas = jsonRoot.getAsJsonObject().get("areas").getAsJsonArray();
            return parseAreas(areas);
        } catch (final Exception e) {
            log.logErrorException("Failed to parse DJI restriction data", e);
            // A failed load yields an empty set, so callers see no restrictions rather than an
            // exception.
            return new HashSet<>();
        }
    }

    public DroneType getDefaultDroneType(final Context context) {
        String droneType;
        try {
            droneType = loadJson(context).getAsJsonObject().get("defaultDroneType").getAsString();
        } catch (final Exception e) {
            log.logErrorException("Failed to parse dji default drone type", e);
            droneType = null;
        }

        // A missing or empty default falls back to the first entry of droneTypes. It returns null
        // when that list is empty or could not be parsed.
        if (StringUtility.isNullOrEmpty(droneType)) {
            final List<DroneType> droneTypes = getDroneTypes(context);
            return CollectionUtility.isNullOrEmpty(droneTypes) ? null : droneTypes.get(0);
        } else {
            return new DroneType(droneType);
        }
    }

    public List<DroneType> getDroneTypes(final Context context) {
        try {
            final JsonElement jsonRoot = loadJson(context);
            final JsonArray droneTypes = jsonRoot.getAsJsonObject().get("droneTypes").getAsJsonArray();
            final List<DroneType> result = new ArrayList<>();
            for (final JsonElement jsonDroneType : droneTypes) {
                final String droneType = jsonDroneType.getAsString();
                // Unlike addDroneTypes, this loop does not filter out empty strings.
                result.add(new DroneType(droneType));
            }
            return result;
        } catch (final Exception e) {
            log.logErrorException("Failed to parse dji drone types", e);
            return new ArrayList<>();
        }
    }
}
