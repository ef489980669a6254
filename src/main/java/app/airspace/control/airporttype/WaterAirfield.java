package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Controlled, with an altitude margin of 8, so without the ADS setting it is permitted only at
 * altitude 8 or above.
 */
class WaterAirfield extends AirportTypeBase {
    @Override public int getCode() { return 420; }
    @Override public int getIcon() {
        return R.mipmap.ic_water_airfield;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_water_airfield); }
    @Override public boolean isControlled() { return true; }
    @Override public boolean isMountain() { return false; }

    @Override public float getAltitudeMargin() { return 8f; }
}
