/*
 * Describes the status for a location inside an airport no-fly zone. Its description comes from
 * CompositeLocationStatus.getNoFlyZoneText rather than from GuiUtility. It has the no-fly stroke
 * colour, sort order 100 and level 40, which are the lowest values among the four zone classes.
 * CREATOR recreates instances through AbstractDetailCreator, using Airport's class loader.
 */
package app.airspace.zone;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.location.status.model.AbstractDetailCreator;
import app.location.status.model.AbstractStatusDetails;
import app.location.status.model.CompositeLocationStatus;

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;

public class NoFlyZone extends AbstractStatusDetails {
    public NoFlyZone() {
        super();
    }

    @NonNull
    @Override
    public String getDescription(@NonNull Context context) {
        return CompositeLocationStatus.getNoFlyZoneText(context);
    }

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.marker_snippet_airport_no_fly_zone_title);
    }

    @Override
    public int getZoneColor(@NonNull Context context, @Nullable Location location) {
        // This is the same stroke colour resource that AirspaceZoneMapper uses for no-fly circles
        // and polygons.
        return ContextCompat.getColor(context, R.color.colorNoFlyZoneStroke);
    }

    @Override
    public int getSortOrder() {
        return 100;
    }

    @Override
    public int getLevel() {
        return 40;
    }

    @Override
    public int getColorResId() {
        return R.color.colorLocationStatusInNoFlyZone;
    }

    public static final NoFlyZone.NoFlyZoneCreator CREATOR = new NoFlyZone.NoFlyZoneCreator();

    private static class NoFlyZoneCreator extends AbstractDetailCreator<NoFlyZone> {
        @Override
        protected ClassLoader getClassLoader() {
            return Airport.class.getClassLoader();
        }

        @NonNull
        @Override
        public NoFlyZone[] newArray(int size) {
            return new NoFlyZone[size];
        }

        @NonNull
        @Override
        protected NoFlyZone createDetail() {
            return new NoFlyZone();
        }
    }
}
