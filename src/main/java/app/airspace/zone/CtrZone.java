/*
 * Describes the status shown when a location lies inside a CTR zone: its title, a description
 * built from two string resources, its colours, sort order 400 and level 50. Among the four zone
 * classes these values sit after NoFlyZone (100, 40) and before HospitalZone (700, 60). CREATOR
 * recreates instances through AbstractDetailCreator, using Airport's class loader. Its newArray
 * and createDetail supply typed arrays and fresh instances.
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

public class CtrZone extends AbstractStatusDetails {
    public CtrZone() {
        super();
    }

    @NonNull
    @Override
    public String getDescription(@NonNull Context context) {
        // The status text and the restriction text are combined by GuiUtility.getOrientedText,
        // with false as the flag.
        return GuiUtility.getOrientedText(context,
                R.string.location_status_in_ctr_text,
                R.string.ctr_restriction_text,
                false);
    }

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.marker_snippet_ctr_title);
    }

    @Override
    public int getZoneColor(@NonNull Context context, @Nullable Location location) {
        // The zone colour uses the CTR polygon colour resource and does not depend on the
        // location.
        return ContextCompat.getColor(context, R.color.colorCtrPolygonStroke);
    }

    @Override
    public int getSortOrder() {
        return 400;
    }

    @Override
    public int getLevel() {
        return 50;
    }

    @Override
    public int getColorResId() {
        return R.color.colorLocationStatusInCtr;
    }

    public static final CtrZone.CtrZoneCreator CREATOR = new CtrZone.CtrZoneCreator();

    private static class CtrZoneCreator extends AbstractDetailCreator<CtrZone> {
        @Override
        protected ClassLoader getClassLoader() {
            return Airport.class.getClassLoader();
        }

        @NonNull
        @Override
        public CtrZone[] newArray(int size) {
            return new CtrZone[size];
        }

        @NonNull
        @Override
        protected CtrZone createDetail() {
            return new CtrZone();
        }
    }
}
