/*
 * Holds the CTR result for one airport: its name, its zone codes and its merged polygon.
 * CtrDataParser fills these fields. setZones parses the single ICAO string through
 * CodedName.parseSingle, passing -1.
 */
package app.airspace.parser;

import app.airspace.control.CodedName;
import app.polygon.Polygon2;

import java.util.List;

class ParsedAirport {
    private String name;
    private List<CodedName> zones;
    private Polygon2 polygon;

    public List<CodedName> getZones() {
        return zones;
    }

    public Polygon2 getPolygon() {
        return polygon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZones(String zoneCode) {
        this.zones = CodedName.parseSingle(-1, zoneCode);
    }

    public void setPolygon(Polygon2 polygon) {
        this.polygon = polygon;
    }
}
