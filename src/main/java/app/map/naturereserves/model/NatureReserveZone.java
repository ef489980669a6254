/*
 * Describes the status shown when a location lies inside a nature reserve no-fly zone. It has a
 * fixed title, the shared no-fly text from CompositeLocationStatus, level 40, sort order 200, and
 * the no-fly stroke colour for the zone. Its creator rebuilds instances from a Parcel through
 * AbstractDetailCreator.
 */
package app.map.naturereserves.model;

import android.content.Context;
import android.location.Location;

import app.location.status.model.AbstractDetailCreator;
import app.location.status.model.AbstractStatusDetails;
import app.location.status.model.CompositeLocationStatus;

import ch.lorledex.dronemaps.R;

public class NatureReserveZone extends AbstractStatusDetails {
    public static final NatureReserveZoneCreator CREATOR = new NatureReserveZoneCreator();

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.marker_snippet_nature_reserve_no_fly_zone_title);
    }

    @Override
    public String getDescription(Context context) {
        return CompositeLocationStatus.getNoFlyZoneText(context);
    }

    @Override
    public int getLevel() {
        return 40;
    }

    @Override
    public int getSortOrder() {
        return 200;
    }

    @Override
    public int getColorResId() {
        return R.color.colorLocationStatusInNoFlyZone;
    }

    /**
     * The colour depends on neither argument, so every location gets the no-fly stroke colour.
     */
    @Override
    public int getZoneColor(Context context, Location location) {
        return androidx.core.content.ContextCompat.getColor(context, R.color.colorNoFlyZoneStroke);
    }

    private static class NatureReserveZoneCreator extends AbstractDetailCreator<NatureReserveZone> {
        @Override
        protected ClassLoader getClassLoader() {
            // NatureReserve's class loader is supplied because NatureReserveProvider adds
            // NatureReserve objects to these details.
            return NatureReserve.class.getClassLoader();
        }

        @Override
        protected NatureReserveZone createDetail() {
            return new NatureReserveZone();
        }

        @Override
        public NatureReserveZone[] newArray(int size) {
            return new NatureReserveZone[size];
        }
    }
}
