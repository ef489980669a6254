/*
 * Indexes DJI restrictions from DjiRestrictionRepository through the base registry. It then also
 * indexes every zone nested inside CompositeRestrictionZone restrictions, at any depth, so that
 * nested zones can be found the same way as top-level ones.
 */
package app.dji.restriction;

import android.content.Context;

import app.dji.restriction.model.CompositeRestrictionZone;
import app.dji.restriction.model.Restriction;
import app.icon.ObstacleRegistry;
import app.map.restriction.overlay.DjiRestrictionRepository;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.Collection;
import java.util.List;

public class DjiSubAreaLoader extends ObstacleRegistry<Restriction> {
    public DjiSubAreaLoader() {
        super(new DjiRestrictionRepository());
    }

    /**
     * Works one nesting level per call: it collects the direct zones of every composite, indexes
     * them, then recurses on those zones. For example, composite A holding composite B, which
     * holds zone C, indexes B on the first call and C on the second, and the third call finds no
     * composites and ends.
     */
    private void indexSubAreas(Collection<Restriction> areas) {
        if (CollectionUtility.isNullOrEmpty(areas))
            return;

        final List<Restriction> subAreas = StreamSupport.stream(areas)
                .filter(area -> area instanceof CompositeRestrictionZone)
                .map(area -> (CompositeRestrictionZone) area)
                .flatMap(composite -> StreamSupport.stream(composite.getZones()))
                .collect(Collectors.toList());
        StreamSupport.stream(subAreas)
                .forEach(this::index);
        indexSubAreas(subAreas);
    }

    @Override
    protected void indexAll(Context context) {
        // The base indexing must run first, so that getObstacles returns the top-level
        // restrictions that the sub-area pass starts from.
        super.indexAll(context);
        indexSubAreas(getObstacles(context));
    }
}
