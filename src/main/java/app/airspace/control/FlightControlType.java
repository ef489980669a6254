/*
 * Maps a trimmed control-authority name from the data to one of three internal codes and turns
 * that code back into a localized label. The public constructor parses the name and logs any it
 * does not recognize. Parcels carry only the code, so the private constructor restores it without
 * parsing or logging again.
 */
package app.airspace.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.LogException;
import app.logging.Logger;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.StringUtility;

@SuppressWarnings({"DuplicatedCode", "RedundantSuppression", "WeakerAccess"})
public class FlightControlType implements Parcelable {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(FlightControlType.class);

    @NonNull public static final FlightControlTypeCreator CREATOR = new FlightControlTypeCreator();

    // The parcel stores one of these ints, and isKnown and getDisplayName compare against them.
    private static final int UNKNOWN_CODE = -1;
    private static final int SKYGUIDE_CODE = 100;
    private static final int AIRPORT_OPERATOR_CODE = 200;

    private final int code;

    @SuppressLint("SwitchIntDef")
    private int parseType(@Nullable final String typeName) {
        String parsedTypeName = StringUtility.trimNullable(typeName);

        // A name that is null or empty after trimming yields UNKNOWN_CODE without logging; only a
        // non-empty name that matches neither case is reported.
        if (StringUtility.isNullOrEmpty(parsedTypeName)) {
            return UNKNOWN_CODE;
        } else {
            // Matching is exact and case-sensitive, so "skyguide" falls to the default branch and
            // is logged.
            switch (parsedTypeName) {
                case "Skyguide":
                    return SKYGUIDE_CODE;
                case "Flugplatzbetreiber":
                    return AIRPORT_OPERATOR_CODE;
                default:
                    log.logError(new LogException("Failed to parse flight control type: \"" + parsedTypeName + "\""));
                    return UNKNOWN_CODE;
            }
        }
    }

    public boolean isKnown() {
        return code != UNKNOWN_CODE;
    }

    @NonNull
    public String getDisplayName(@NonNull final Context context) {
        switch (code) {
            case SKYGUIDE_CODE:
                return context.getString(R.string.flight_control_type_skyguide);
            case AIRPORT_OPERATOR_CODE:
                return context.getString(R.string.flight_control_type_airport_operator);
            case UNKNOWN_CODE:
            // The default branch also catches any other int, such as one read from a parcel, and
            // shows the unknown label.
            default:
                return context.getString(R.string.flight_control_type_unknown);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
    }

    public FlightControlType(@Nullable final String typeName) {
        code = parseType(typeName);
    }

    private FlightControlType(final int code) {
        this.code = code;
    }

    private static class FlightControlTypeCreator implements Parcelable.Creator<FlightControlType> {
        @Override
        public FlightControlType createFromParcel(Parcel source) {
            int code = source.readInt();
            // This goes through the private constructor, so the code is taken as it is and
            // parseType does not run.
            return new FlightControlType(code);
        }

        @Override
        public FlightControlType[] newArray(int size) {
            return new FlightControlType[size];
        }
    }
}
