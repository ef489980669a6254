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
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import d.c.b.i_2;
import d.c.b.l;
import d.c.b.o;
import d.c.b.q;

import e.b.q0.e0;
import e.b.q0.v1;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Builds restrictions from the bundled raw JSON and merges areas that share one center.
 */
public class DjiRestrictionRepository implements ObstacleSource<Restriction> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(DjiRestrictionRepository.class);

    private final NumberSequence shapeFactory = new NumberSequence();
    private final PolygonParser polygonParser = new PolygonParser();
    /**
     * The parsed root is kept after the first load, so later calls never read the resource again.
     */
    private l cachedJson = null;

    private DjiRestrictionArea parseArea(final o jsonArea) {
        final int id = jsonArea.m("area_id").b();
        final DjiRestrictionArea.Builder builder = new DjiRestrictionArea.Builder(id);

        final double latitude = jsonArea.m("lat").a();
        final double longitude = jsonArea.m("lng").a();
        final RestrictionType restrictionType = parseRestrictionType(jsonArea);
        final int level = jsonArea.m("level").b();

        builder.setCenter(new LatLng(latitude, longitude));
        builder.setRestrictionType(restrictionType);
        builder.setLevel(level);
        addNames(jsonArea, builder);
        addDroneTypes(jsonArea, builder);
        addSubAreas(jsonArea, builder);
        return builder.build();
    }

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

        // Centers with a single restriction keep the original object; two or more get wrapped in
        // one composite zone.
        for (final LatLng center : mapByCenter.keySet()) {
            final List<Restriction> current = mapByCenter.get(center);
            if (current.size() == 1) {
                result.add(current.get(0));
            } else {
                // A random id is used for the composite; the absolute value keeps it non-negative
                // except for Integer.MIN_VALUE, whose absolute value is itself.
                final int id = Math.abs(UUID.randomUUID().hashCode());
                final CompositeRestrictionZone compositeRestriction = new CompositeRestrictionZone(id, center);
                result.add(compositeRestriction);
                // The composite is already in the result when adding fails, so the failure is only
                // logged and the composite stays.
                if (!compositeRestriction.addAllZones(current)) {
                    final String altitudes = CollectionUtility.concatListToString(
                            v1.a(current).d(r -> Integer.toString(r.getAltitude())).j(e0.w()),
                            ", ");
                    log.logWarning("Failed to add dji areas to their super-area: " + altitudes);
                }
            }
        }
        return result;
    }

    private Set<Restriction> parseAreas(final i_2 areas) {
        final Set<Restriction> restrictions = new HashSet<>();
        for (final l jsonElement : areas) {
            final o jsonObject = jsonElement.d();
            final DjiRestrictionArea area = parseArea(jsonObject);
            restrictions.add(area);
        }
        return mergeSharedCenters(restrictions);
    }

    private void addDroneTypes(final o jsonArea, final DjiRestrictionArea.Builder builder) {
        // Empty or null drone type strings are skipped rather than stored.
        final i_2 droneTypes = jsonArea.m("droneType").c();
        for (final l droneType : droneTypes) {
            final String droneTypeString = droneType.f();
            if (!StringUtility.isNullOrEmpty(droneTypeString)) {
                builder.addDroneType(new DroneType(droneTypeString));
            }
        }
    }

    private RestrictionType parseRestrictionType(final o jsonArea) {
        final int typeId = jsonArea.m("type").b();
        final RestrictionType restrictionType = new RestrictionType(typeId);
        // An unknown type is still returned and kept; it only shows with fallback name and icon.
        if (!restrictionType.isKnownType()) {
            log.logWarning("Unknown DJI restriction type: " + typeId);
        }
        return restrictionType;
    }

    private void addNames(final o jsonArea, final DjiRestrictionArea.Builder builder) {
        // Only en, de, fr and it names are read; each is stored under its language code.
        final o jsonNames = jsonArea.m("name").d();
        final String valueEn = jsonNames.m("en").f();
        final String valueDe = jsonNames.m("de").f();
        final String valueFr = jsonNames.m("fr").f();
        final String valueIt = jsonNames.m("it").f();

        builder.putProperty(LanguageUtility.LANGUAGE_CODE_EN, valueEn);
        builder.putProperty(LanguageUtility.LANGUAGE_CODE_DE, valueDe);
        builder.putProperty(LanguageUtility.LANGUAGE_CODE_FR, valueFr);
        builder.putProperty(LanguageUtility.LANGUAGE_CODE_IT, valueIt);
    }

    private void addSubAreas(final o jsonArea, final DjiRestrictionArea.Builder builder) {
        final i_2 subAreas = jsonArea.m("sub_areas").c();
        for (final l jsonElement : subAreas) {
            final o jsonObject = jsonElement.d();
            polygonParser.parseAndAddZone(shapeFactory, jsonObject, builder);
        }
    }

    private l loadJson(final Context context) {
        if (cachedJson != null) {
            return cachedJson;
        }

        final InputStreamReader inputStreamReader = ResourceReader.openRawReader(context, R.raw.dji_restriction_areas);
        // Assigning and returning at once fills the cache on the first successful parse.
        return cachedJson = new q().b(inputStreamReader);
    }

    @Override
    public Set<Restriction> loadObstacles(final Context context) {
        // Any parse error yields an empty set instead of throwing, so callers see no restrictions.
        try {
            final l jsonRoot = loadJson(context);
            final i_2 areas = jsonRoot.d().m("areas").c();
            return parseAreas(areas);
        } catch (final Exception e) {
            log.logErrorException("Failed to parse DJI restriction data", e);
            return new HashSet<>();
        }
    }

    public DroneType getDefaultDroneType(final Context context) {
        String droneType;
        try {
            droneType = loadJson(context).d().m("defaultDroneType").f();
        } catch (final Exception e) {
            log.logErrorException("Failed to parse dji default drone type", e);
            droneType = null;
        }

        // Without a configured default, the first entry of the drone type list is used; an empty
        // list gives null.
        if (StringUtility.isNullOrEmpty(droneType)) {
            final List<DroneType> droneTypes = getDroneTypes(context);
            return CollectionUtility.isNullOrEmpty(droneTypes) ? null : droneTypes.get(0);
        } else {
            return new DroneType(droneType);
        }
    }

    public List<DroneType> getDroneTypes(final Context context) {
        try {
            final l jsonRoot = loadJson(context);
            final i_2 droneTypes = jsonRoot.d().m("droneTypes").c();
            final List<DroneType> result = new ArrayList<>();
            for (final l jsonDroneType : droneTypes) {
                final String droneType = jsonDroneType.f();
                // Unlike addDroneTypes, empty strings are not filtered out here.
                result.add(new DroneType(droneType));
            }
            return result;
        } catch (final Exception e) {
            log.logErrorException("Failed to parse dji drone types", e);
            return new ArrayList<>();
        }
    }
}
