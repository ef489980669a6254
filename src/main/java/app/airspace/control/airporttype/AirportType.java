package app.airspace.control.airporttype;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Parcelable airport classification; instances are built by AirportTypeFactory from a code or a
 * name.
 */
public interface AirportType extends Parcelable {
    // icons
    int getIcon();

    // type
    boolean isMountain();

    /**
     * The code is what gets parceled and must be one accepted by AirportTypeFactory.fromCode.
     */
    int getCode();

    boolean matchesCode(int code);

    boolean isControlled();

    @NonNull String getTypeName(@NonNull final Context context);

    /** Additional description, provided for mountain airfields and hospital landing sites */
    @NonNull String getDescription(@NonNull final Context context);

    /** to determine if the AirportType is known */
    boolean isKnown();

    /** true, if the airport/airfield zone is shown at this zoom level */
    boolean isZoneVisibleAt(@NonNull final Context context, final float zoom);

    /** true, if the airport/airfield is effectively controlled */
    boolean isEffectivelyControlled();

    /** true, if the zoom reaches the marker's minimum zoom (or, when controlled, the setting allows it) */
    boolean isMarkerVisibleAt(@NonNull final Context context, final float zoom);
}
