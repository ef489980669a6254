package app.airspace.control.airporttype;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.lorledex.dronemaps.R;

/**
 * Code -1 and isKnown() false; being uncontrolled, its zone is never shown and its marker needs a
 * zoom of at least 10.
 */
class UnknownAirport extends AirportTypeBase {
    @Override public int getCode() { return -1; }
    @Override public int getIcon() {
        // Reuses the regional airport icon.
        return R.mipmap.ic_regional_airport;
    }

    @Override public @NonNull String getTypeName(@NonNull final Context context) { return context.getString(R.string.airport_type_unknown); }
    @Override public boolean isControlled() { return false; }
    @Override public boolean isKnown() { return false; }
    @Override public boolean isMountain() { return false; }
}
