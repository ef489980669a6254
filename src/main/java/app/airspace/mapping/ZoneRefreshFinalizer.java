package app.airspace.mapping;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.map.obstacle.model.Obstacle;

import e.b.p0.k;

/** Key mapper that uses the airport itself as map key. */
public final class ZoneRefreshFinalizer implements k<Airport, Obstacle> {
    /**
     * The class has no state, so this one shared instance is reused.
     */
    public static final ZoneRefreshFinalizer INSTANCE = new ZoneRefreshFinalizer();

    private ZoneRefreshFinalizer() { }

    @Override
    public final Obstacle apply(Airport airport) {
        // An Airport is itself an Obstacle, so the key is the same object.
        return airport;
    }
}
