package app.airspace.mapping;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.map.obstacle.model.Obstacle;

import java8.util.function.Function;

/** Key mapper that uses the airport itself as map key. */
public final class AirportKeyMapper implements Function<Airport, Obstacle> {
    /**
     * The class has no state, so this one shared instance is reused.
     */
    public static final AirportKeyMapper INSTANCE = new AirportKeyMapper();

    /**
     * Private so that INSTANCE stays the only object.
     */
    private AirportKeyMapper() { }

    /**
     * Returns the same reference with no copy, so a null airport gives a null key.
     */
    @Override
    public final Obstacle apply(Airport airport) {
        // An Airport is itself an Obstacle, so the key is the same object.
        return airport;
    }
}
