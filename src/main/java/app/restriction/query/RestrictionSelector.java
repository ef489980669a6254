package app.restriction.query;

import app.dji.restriction.model.RestrictionArea;
import app.dji.restriction.model.RestrictionLevel;
import app.map.model.MapItemBase;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.List;

/**
 * Base class used to transform {@link RestrictionArea} into texts.
 */
public abstract class RestrictionSelector extends MapItemBase {

    /**
     * Returns null when the level is null or the list is null or empty; an unrestricted level
     * always yields the first area's name.
     */
    public String selectText(List<RestrictionArea> fetchedData, RestrictionLevel restrictionLevel, boolean fetchTitle) {
        boolean noDataAvailable = restrictionLevel == null || CollectionUtility.isNullOrEmpty(fetchedData);

        if (noDataAvailable) {
            return null;
        } else if (!restrictionLevel.isRestricted()) {
            return fetchedData.get(0).getColorString();
        }

        // first area whose active flag matches fetchTitle, otherwise the first area
        Optional<RestrictionArea> restrictionAreaWithTitle = StreamSupport.stream(fetchedData)
                .filter(item -> item.hasHeightLimit() == fetchTitle)
                .findFirst();

        // When no area's active flag equals fetchTitle, falls back to the first area, so a
        // non-empty list never gives null here.
        if (restrictionAreaWithTitle.isPresent()) {
            return restrictionAreaWithTitle.get().getColorString();
        }

        return fetchedData.get(0).getColorString();
    }
}
