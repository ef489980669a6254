/*
 * Defines the military airport with civilian use, built by AirportTypeFactory for code 310 or the
 * name "Militärflugplatz mit ziviler Nutzung".
 */
package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Controlled and sharing the military icon; the default minimum zoom of 0 applies.
 */
class MilitaryCivilianAirport extends AirportTypeBase {
    /**
     * Parcels store this code and rebuild the type through AirportTypeFactory.fromCode, so it must
     * stay equal to that factory case.
     */
    @Override public int getCode() { return 310; }
    @Override public int getIcon() {
        return R.mipmap.ic_military_airport;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_military_with_civilian_use); }
    @Override public boolean isControlled() { return true; }
    @Override public boolean isMountain() { return false; }
}
