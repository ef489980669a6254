package app.restriction.query;

import app.dji.restriction.model.RestrictionArea;
import app.dji.restriction.model.RestrictionLevel;
import app.map.model.MapItemBase;

import ch.lorledex.utilities.utilities.CollectionUtility;

import e.b.q0.v1;
import e.b.y;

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
            return fetchedData.get(0).getName();
        }

        // first area whose active flag matches fetchTitle, otherwise the first area
        y<RestrictionArea> restrictionAreaWithTitle = v1.a(fetchedData)
                .c(item -> item.isActive() == fetchTitle)
                .g();

        // When no area's active flag equals fetchTitle, falls back to the first area, so a
        // non-empty list never gives null here.
        if (restrictionAreaWithTitle.d()) {
            return restrictionAreaWithTitle.b().getName();
        }

        return fetchedData.get(0).getName();
    }
}
