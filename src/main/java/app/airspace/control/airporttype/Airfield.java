package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Controlled, with a zone minimum zoom of 8, so while obstacles are hidden by zoom level its zone
 * shows only at zoom 8 or above.
 */
class Airfield extends AirportTypeBase {
    @Override public int getCode() { return 400; }
    @Override public int getIcon() {
        return R.mipmap.ic_airfield;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_airfield); }
    @Override public boolean isControlled() { return true; }
    @Override public boolean isMountain() { return false; }

    /**
     * Replaces the default minimum of 0; see isZoneVisibleAt in AirportTypeBase.
     */
    @Override public float getZoneMinZoom() { return 8f; }
}
