/*
 * Loads airports and CTR (control zone) polygons through two separate parsers, then attaches each
 * CTR polygon to the airport that owns it. The link is made by ICAO code: the airports are first
 * indexed by each of their codes, and then each parsed CTR's zone entries are looked up in that
 * index. The airport set is changed in place and returned as the loaded obstacles. A CTR that
 * matches no airport is logged and aborts the whole load with an IllegalArgumentException.
 */
package app.airspace.parser;

import android.content.Context;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.map.obstacle.parse.AbstractObstacleParser;
import app.map.obstacle.parse.ObstacleSource;

import app.logging.Logger;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtrAirportLoader implements ObstacleSource<Airport> {

    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(CtrAirportLoader.class);

    private Set<Airport> attachCtrToAirports(Set<ParsedAirport> parsedAirports, Set<Airport> airports) {
        // When either set is null or empty, the airports come back untouched and no CTR is
        // attached. A null airport set is returned as null.
        if (CollectionUtility.isOneNullOrEmpty(parsedAirports, airports))
            return airports;

        final Map<String, Airport> airportsByIcao = indexAirportsByIcao(airports);
        for (final ParsedAirport entry : parsedAirports) {
            final List<?> zones = entry.getZones();
            Airport airport = null;
            // The zone entries are tried as ICAO codes in list order, and the first indexed one
            // wins. For example, zones ["A", "B"] where only "B" is indexed attach the polygon to
            // B's airport.
            final List<String> icaoCodes = CollectionUtility.toStringList(zones);
            if (!CollectionUtility.isNullOrEmpty(icaoCodes)) {
                for (final String icaoCode : icaoCodes) {
                    airport = airportsByIcao.get(icaoCode);
                    if (airport != null)
                        break;
                }
            }

            if (airport == null) {
                final IllegalArgumentException ex = new IllegalArgumentException(
                        "Failed to find corresponding airport for CTR with ICAO-code \"" + zones + "\"");
                log.logError(ex);
                // Throwing stops the whole load. Polygons already attached to earlier airports
                // stay attached, because the airports are changed in place.
                throw ex;
            }
            // This mutates the airport inside the given set, so the returned set is the same
            // instance that now carries the CTR polygons.
            airport.addCtrPolygon(entry.getPolygon());
        }

        return airports;
    }

    /**
     * Maps every non-blank ICAO code of every airport to that airport, and skips airports without
     * codes. When two airports share a code, the one iterated later overwrites the earlier one,
     * and the iteration order of a Set is not fixed.
     */
    private Map<String, Airport> indexAirportsByIcao(Set<Airport> airports) {
        final Map<String, Airport> airportsByIcao = new HashMap<>();
        for (final Airport airport : airports) {
            final List<String> icaoCodes = airport.getIcaoCodes();
            if (CollectionUtility.isNullOrEmpty(icaoCodes))
                continue;

            for (final String icaoCode : icaoCodes) {
                if (!StringUtility.hasText(icaoCode))
                    continue;

                airportsByIcao.put(icaoCode, airport);
            }
        }

        return airportsByIcao;
    }

    @Override
    public Set<Airport> loadObstacles(Context context) {
        final AbstractObstacleParser<Airport> airportParser = new AirportDataParser();
        final CtrDataParser ctrParser = new CtrDataParser();

        // Both sources are fully loaded before any linking starts, because the airport index must
        // be complete for the CTR lookup.
        final Set<Airport> airports = airportParser.loadObstacles(context);
        final Set<ParsedAirport> parsedAirports = ctrParser.parse(context);

        return attachCtrToAirports(parsedAirports, airports);
    }
}
