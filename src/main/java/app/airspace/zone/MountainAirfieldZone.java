/*
 * Describes a caution status near a mountain airfield. It shares its title, its caution text
 * resource, its transparent zone colour and its warning colour resource with HospitalZone. It
 * differs only in the description text, sort order 800 and level 70, which are the highest values
 * among the four zone classes. CREATOR recreates instances through AbstractDetailCreator, using
 * Airport's class loader. newArray supplies typed arrays, and createDetail supplies fresh
 * instances.
 */
package app.airspace.zone;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drone.maps.layer.airspace.airport.model.Airport;
import app.location.status.model.AbstractDetailCreator;
import app.location.status.model.AbstractStatusDetails;

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.GuiUtility;

public class MountainAirfieldZone extends AbstractStatusDetails {
    public MountainAirfieldZone() {
        super();
    }

    @NonNull
    @Override
    public String getDescription(@NonNull Context context) {
        return GuiUtility.getOrientedText(context,
                R.string.location_status_near_mountain_airfield_text,
                R.string.location_status_caution_warning,
                false);
    }

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.marker_snippet_warning_zone_title);
    }

    @Override
    public int getZoneColor(@NonNull Context context, @Nullable Location location) {
        // The transparent colour is returned for every location, so the zone colour never depends
        // on where the location is.
        return ContextCompat.getColor(context, R.color.colorTransparent);
    }

    @Override
    public int getSortOrder() {
        return 800;
    }

    @Override
    public int getLevel() {
        return 70;
    }

    @Override
    public int getColorResId() {
        return R.color.colorLocationStatusInWarning;
    }

    public static final MountainAirfieldZone.MountainAirfieldZoneCreator CREATOR = new MountainAirfieldZone.MountainAirfieldZoneCreator();

    private static class MountainAirfieldZoneCreator extends AbstractDetailCreator<MountainAirfieldZone> {
        @Override
        protected ClassLoader getClassLoader() {
            return Airport.class.getClassLoader();
        }

        @NonNull
        @Override
        public MountainAirfieldZone[] newArray(int size) {
            return new MountainAirfieldZone[size];
        }

        @NonNull
        @Override
        protected MountainAirfieldZone createDetail() {
            return new MountainAirfieldZone();
        }
    }
}
