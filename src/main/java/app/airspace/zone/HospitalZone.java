/*
 * Describes a caution status near a hospital. It shares its title, its caution text resource, its
 * transparent zone colour and its warning colour resource with MountainAirfieldZone. It differs
 * from that class only in the description text, sort order 700 and level 60. Among the four zone
 * classes, these values come after CtrZone (400, 50) and before MountainAirfieldZone (800, 70).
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

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.GuiUtility;

public class HospitalZone extends AbstractStatusDetails {
    public HospitalZone() {
        super();
    }

    @NonNull
    @Override
    public String getDescription(@NonNull Context context) {
        return GuiUtility.getOrientedText(context,
                R.string.location_status_near_hospital_text,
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
        return 700;
    }

    @Override
    public int getLevel() {
        return 60;
    }

    @Override
    public int getColorResId() {
        return R.color.colorLocationStatusInWarning;
    }

    public static final HospitalZone.HospitalZoneCreator CREATOR = new HospitalZone.HospitalZoneCreator();

    private static class HospitalZoneCreator extends AbstractDetailCreator<HospitalZone> {
        @Override
        protected ClassLoader getClassLoader() {
            return Airport.class.getClassLoader();
        }

        @NonNull
        @Override
        public HospitalZone[] newArray(int size) {
            return new HospitalZone[size];
        }

        @NonNull
        @Override
        protected HospitalZone createDetail() {
            return new HospitalZone();
        }
    }
}
