/*
 * Builds AirportType objects from a numeric code or from a German type name found in the data. A
 * name is first turned into a code by codeForName and then passed to fromCode. The parcel creator
 * in AirportTypeBase also calls fromCode with the code it wrote, so each case here must match the
 * getCode value of the class it creates, or parcels will not round-trip. Each call returns a new
 * instance, so two results for the same code are equal only by code, not by identity.
 */
package app.airspace.control.airporttype;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.utilities.StringUtility;

@SuppressWarnings("RedundantSuppression")
public class AirportTypeFactory {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(AirportTypeFactory.class);

    private AirportTypeFactory() {
        // intentionally left blank
    }

    @NonNull
    public static AirportType fromCode(final int code) {
        // Code -1 is the only code that yields a type whose isKnown is false. Any code without a
        // case throws, and this includes codes read back from a parcel.
        switch (code) {
            case 100:
                return new NationalAirport();
            case 200:
                return new RegionalAirport();
            case 210:
                return new RegionalMilitaryAirport();
            case 300:
                return new MilitaryAirport();
            case 310:
                return new MilitaryCivilianAirport();
            case 400:
                return new Airfield();
            case 420:
                return new WaterAirfield();
            case 430:
                return new WinterAirfield();
            case 440:
                return new MountainAirfield();
            case 450:
                return new HospitalAirfield();
            case 700:
                return new Heliport();
            case 710:
                return new WinterHeliport();
            case -1:
                return new UnknownAirport();
            default:
                throw new IllegalArgumentException("invalid airport type code: " + code);
        }
    }

    @NonNull
    public static AirportType fromName(@NonNull final String name) {
        return fromCode(codeForName(name));
    }

    @SuppressLint("SwitchIntDef")
    private static int codeForName(@Nullable final String name) {
        // A null or empty name maps to -1, and so to UnknownAirport, rather than throwing.
        if (StringUtility.isNullOrEmpty(name)) {
            return -1;
        }

        String parsedName = StringUtility.trimNullable(name);
        // Names are matched exactly after trimming, so "Regionalflugplatz/Militärflugplatz" is one
        // whole type name, not two. An unmatched non-empty name throws instead of falling back to
        // -1.
        switch (parsedName) {
            case "Landesflughafen":
                return 100; // aka. national airport
            case "Regionalflugplatz":
                return 200; // aka. regional airport
            case "Regionalflugplatz/Militärflugplatz":
                return 210; // aka. regional / military airport
            case "Militärflugplatz":
                return 300; // aka. military airport
            case "Militärflugplatz mit ziviler Nutzung":
                return 310; // aka. military airport
            case "Flugfeld":
                return 400; // aka. airfield
            case "Wasserflugfeld":
                return 420; // aka. airfield
            case "Winterflugfeld":
                return 430; // aka. airfield
            case "Gebirgslandeplatz":
                return 440; // aka. airfield / mountain
            case "Spitallandeplatz":
                return 450; // aka. hospital
            case "Heliport":
                return 700; // aka. heliport
            case "Winter-Heliport":
                return 710; // aka. heliport
            default:
                throw new IllegalArgumentException("Failed to parse airport type: \"" + parsedName + "\"");
        }
    }
}
