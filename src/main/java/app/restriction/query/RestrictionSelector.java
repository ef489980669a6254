package app.restriction.query;

import app.dji.restriction.model.RestrictionArea;
import app.dji.restriction.model.RestrictionLevel;
import app.map.model.MapItemBase;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.List;

/**
 * Base class used to pick the color string of a {@link RestrictionArea}.
 */
public abstract class RestrictionSelector extends MapItemBase {

    /**
     * Returns null when the level is null or the list is null or empty; an unrestricted level
     * always yields the first area's color.
     */
    public String selectColor(List<RestrictionArea> zones, RestrictionLevel restrictionLevel, boolean isInAltitude) {
        boolean noDataAvailable = restrictionLevel == null || CollectionUtility.isNullOrEmpty(zones);

        if (noDataAvailable) {
            return null;
        } else if (!restrictionLevel.isRestricted()) {
            return zones.get(0).getColorString();
        }

        // first area whose height limit presence matches isInAltitude, otherwise the first area
        Optional<RestrictionArea> matchingArea = StreamSupport.stream(zones)
                .filter(item -> item.hasHeightLimit() == isInAltitude)
                .findFirst();

        // When no area's height limit presence equals isInAltitude, falls back to the first area,
        // so a non-empty list never gives null here.
        if (matchingArea.isPresent()) {
            return matchingArea.get().getColorString();
        }

        return zones.get(0).getColorString();
    }
}
