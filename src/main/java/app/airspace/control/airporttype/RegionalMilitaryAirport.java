/*
 * Defines the combined regional and military airport type that AirportTypeFactory builds for code
 * 210 or the full name "Regionalflugplatz/Militärflugplatz".
 */
package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Controlled and sharing the military icon; the default minimum zoom of 0 applies.
 */
class RegionalMilitaryAirport extends AirportTypeBase {
    @Override public int getCode() { return 210; }
    @Override public int getIcon() {
        // Uses the military icon rather than the regional one, the same as MilitaryAirport and
        // MilitaryCivilianAirport.
        return R.mipmap.ic_military_airport;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_regional_and_military); }
    @Override public boolean isControlled() { return true; }
    @Override public boolean isMountain() { return false; }
}
