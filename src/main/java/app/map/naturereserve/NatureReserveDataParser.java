/*
 * Turns nature-reserve source data into NatureReserve obstacles for the shared obstacle-parsing
 * base class. The base class works with a table that maps column keys to per-row values. This
 * subclass adds the "Typ" column to the expected keys and supplies the two raw resource ids. In
 * createObstacles it walks the rows, turning each row's name, coordinate text and type label into
 * one reserve.
 */
package app.map.naturereserve;

import app.logging.LogException;
import app.logging.Logger;
import app.map.naturereserves.model.NatureReserve;
import app.map.naturereserves.model.NatureReserveType;
import app.map.obstacle.parse.AbstractObstacleParser;
import app.map.obstacle.parse.LatLngParser;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NatureReserveDataParser extends AbstractObstacleParser<NatureReserve> {
    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(NatureReserveDataParser.class);

    /**
     * Maps a type label to its numeric code: "Wildschutzgebiet" gives 100 and "Wasser- und
     * Zugvogelreservat" gives 200. Input that is null or empty after trimming returns -1 without
     * logging. Any other label is logged as an error and also returns -1, so an unknown type never
     * stops the row from being built.
     */
    private int parseReserveType(String rawValue) {
        String value = StringUtility.trimNullable(rawValue);

        if (StringUtility.isNullOrEmpty(value)) {
            return -1;
        }

        switch (value) {
            case "Wildschutzgebiet":
                return 100;
            case "Wasser- und Zugvogelreservat":
                return 200;
            default:
                String errorMessage = "Failed to parse nature reserve type: \"" + value + "\"";
                logger.logError(new LogException(errorMessage));
                return -1;
        }
    }

    @Override
    protected String getObstacleName() {
        return BaseUtility.getClassName(NatureReserve.class);
    }

    @Override
    protected Collection<String> getBasicKeys() {
        Collection<String> baseCollection = super.getBasicKeys();
        // Extends the base key collection with "Typ", the column createObstacles reads for every
        // row alongside "Name" and "Koordinaten".
        baseCollection.add("Typ");
        return baseCollection;
    }

    @Override
    protected Set<NatureReserve> createObstacles(Map<String, List<String>> table) {
        // A single sequence is created per call and handed to every builder in this loop, so all
        // reserves from one parse share it.
        NumberSequence currentId = new NumberSequence();

        // The "Name" column sets the row count, and the other columns are read at the same index,
        // so each must hold at least that many entries. A table without a "Name" key makes Map.get
        // return null, and size() then throws here.
        int rowCount = table.get("Name").size();

        // A HashSet keeps no row order, and reserves that compare equal collapse into one entry.
        Set<NatureReserve> result = new HashSet<>();

        for(int i = 0; i < rowCount; i++) {
            String name = table.get("Name").get(i);
            String rawCenter = table.get("Koordinaten").get(i);
            String rawType = table.get("Typ").get(i);
            int type = parseReserveType(rawType);

            NatureReserve reserve = new NatureReserve
                    .NatureReserveBuilder(currentId)
                    .setName(name)
                    .setCenter(LatLngParser.parseLatLng(rawCenter))
                    .setType(new NatureReserveType(type))
                    .build();
            result.add(reserve);
        }

        return result;
    }

    @Override
    protected int getBasicResId() {
        return R.raw.nature_reserve_basic_data;
    }

    @Override
    protected int getPolygonResId() {
        return R.raw.nature_reserve_polygon_data;
    }
}
