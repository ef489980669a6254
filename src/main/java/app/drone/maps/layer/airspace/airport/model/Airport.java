/*
 * Holds one airport as a map obstacle: its names by language, ICAO codes, center, type,
 * flight-control type, contact details and two polygon lists, complex no-fly zones and CTR
 * polygons. Builder fills a fresh instance whose id comes from a NumberSequence and hands it out
 * once. AirportCreator rebuilds an airport from a Parcel, reading fields in the exact order
 * writeToParcel writes them. The airport type drives most answers: the icon, zone and marker
 * visibility, and the mountain and controlled checks. Display methods turn names, codes and
 * contact fields into HTML for the description link and the info text.
 */
package app.drone.maps.layer.airspace.airport.model;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.polygon.Polygon2;
import app.projection.LocationConverter;
import app.airspace.control.CodedName;
import app.airspace.control.FlightControlType;
import app.airspace.control.airporttype.AirportType;
import app.obstacle.AbstractObstacle;
import app.map.obstacle.model.PolygonObstacle;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.HtmlUtility;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.ParcelUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Airport obstacle, built through Builder or read from a Parcel. The id held by AbstractObstacle
 * also serves as the uid in the description link and in toString.
 */
public class Airport extends AbstractObstacle implements PolygonObstacle {
    /**
     * Parcelable needs a public static CREATOR field; it reads fields back in the same order
     * writeToParcel writes them.
     */
    public static final AirportCreator CREATOR = new AirportCreator();

    /**
     * May be null; every type-based check here then returns false, and getIconResId falls back to
     * the regional airport icon.
     */
    private AirportType airportType;
    private FlightControlType flightControlType;
    private String phoneNumber;
    private String email;
    private String website;
    /**
     * A null center makes isVisible return false.
     */
    private LatLng center;
    /**
     * Not final because createFromParcel swaps in the lists it builds from the parcel arrays; the
     * getters wrap whichever list is current in a read-only view.
     */
    private List<Polygon2> complexNoFlyZones = new ArrayList<>();
    private List<Polygon2> ctrPolygons = new ArrayList<>();
    /**
     * Filled only by Builder.addIcaoCode and createFromParcel; read as plain text through
     * getIcaoCodes.
     */
    private final List<CodedName> icaoCodes = new ArrayList<>();
    /**
     * Keyed by language; getName picks the translated text from this map.
     */
    private final Map<String, String> names = new HashMap<>();
    /**
     * Only stored, parcelled and returned by isIgnored; no check in this class reads it.
     */
    private boolean ignored;

    /**
     * Takes the next value from the shared sequence, so each builder-made airport gets a new id.
     */
    private Airport(NumberSequence idSequence) {
        this(idSequence.next());
    }

    /**
     * Used directly by the parcel creator to restore the id that writeToParcel wrote.
     */
    private Airport(int id) {
        super(id);
    }

    @Override
    public LatLng getCenter() {
        return center;
    }

    @Override
    public String getName() {
        return LanguageUtility.getTranslatedText(names);
    }

    @Override
    public int getIconResId() {
        return airportType == null ? R.mipmap.ic_regional_airport : airportType.getIcon();
    }

    @Override
    public String getDescription() {
        // The prefix matches AirportLayer.getUidPrefix, so with id 17 the link target is
        // airport:17. Example: name X with codes AAAA and BBBB gives a link labelled X followed by
        // " (AAAA, BBBB)"; with no codes the suffix is empty.
        String airportContent = "airport:" + getId();
        String airportCodesHtml = getIcaoCodesText();
        String airportCodesSuffix = StringUtility.hasText(airportCodesHtml) ? " (" + airportCodesHtml + ")" : "";
        return HtmlUtility.toHyperlink(airportContent, getName()) + airportCodesSuffix;
    }

    @Override
    public String getInfoText(Context context, Location myPosition) {
        // Builds two groups. The general group holds type and ICAO codes, then the type
        // description after a blank line. The control group holds control type, phone, email and
        // website. Lines inside a group join with <br>, groups with <br><br>. A null or empty
        // field, or an unknown type, leaves its piece null.
        String airportTypeText = null;
        String description = null;
        // An unknown type adds neither the type line nor its description.
        if (airportType != null && airportType.isKnown()) {
            airportTypeText = HtmlUtility.toBold(context.getString(R.string.airport_type)) + ": " + airportType.getTypeName(context);
            description = airportType.getDescription(context);
        }

        String icaoCodesText = null;
        String icaoCodesHtml = getIcaoCodesText();
        if (StringUtility.hasText(icaoCodesHtml)) {
            icaoCodesText = HtmlUtility.toBold(context.getString(R.string.icao_code)) + ": " + icaoCodesHtml;
        }

        String generalDescription = StringUtility.concatIgnoreEmpty("<br>", airportTypeText, icaoCodesText);
        generalDescription = StringUtility.concatIgnoreEmpty("<br><br>", generalDescription, description);

        String controlType = null;
        if (flightControlType != null && flightControlType.isKnown()) {
            controlType = HtmlUtility.toBold(context.getString(R.string.flight_control_type)) + ": " + flightControlType.getDisplayName(context);
        }

        String phoneText = null;
        if (StringUtility.hasText(phoneNumber)) {
            phoneText = HtmlUtility.toBold(context.getString(R.string.phone_number)) + ": " + HtmlUtility.toPhoneHyperlink(phoneNumber);
        }

        String websiteText = null;
        if (StringUtility.hasText(website)) {
            websiteText = HtmlUtility.toBold(context.getString(R.string.website)) + ": " + HtmlUtility.toWebHyperlink(website);
        }

        String emailText = null;
        if (StringUtility.hasText(email)) {
            emailText = HtmlUtility.toBold(context.getString(R.string.email)) + ": " + HtmlUtility.toMailHyperlink(email);
        }

        String controlDescription = StringUtility.concatIgnoreEmpty("<br>", controlType, phoneText, emailText, websiteText);
        String result = StringUtility.concatIgnoreEmpty("<br><br>", generalDescription, controlDescription);

        // With no known type, no codes, no known control type and no contact fields, the reader
        // sees the no-information string instead of an empty text.
        if (StringUtility.isNullOrEmpty(result)) {
            result = context.getString(R.string.no_information_available);
        }
        return result;
    }

    @Override
    public boolean isVisible() {
        // An airport is shown only when it has both a translated name and a center.
        return !StringUtility.isNullOrEmpty(getName()) && center != null;
    }

    @Override
    public boolean isZoneVisibleAt(Context context, float zoom) {
        return airportType != null && airportType.isZoneVisibleAt(context, zoom);
    }

    /**
     * A non-null type that AirportType.isControlled accepts. isControlled below uses
     * isEffectivelyControlled instead.
     */
    public boolean hasControlledType() {
        return airportType != null && airportType.isControlled();
    }

    @Override
    public boolean isMarkerVisibleAt(Context context, float zoom) {
        return airportType != null && airportType.isMarkerVisibleAt(context, zoom);
    }

    @Override
    public void setPolygon(Polygon2 polygon) {
        // Polygons given through the PolygonObstacle interface count as complex no-fly zones,
        // never as CTR polygons; a null polygon is dropped.
        addComplexNoFlyZone(polygon);
    }

    @Override
    public String toString() {
        return "Airport{" +
                "mAirportUid=" + getId() +
                ", mAirportNames=" + names +
                ", mIcaoCodes=" + icaoCodes +
                ", mAirportCenter=" + center +
                ", mAirportType=" + airportType +
                ", mFlightControlType=" + flightControlType +
                ", mPhoneNumber='" + phoneNumber + '\'' +
                ", mWebsite='" + website + '\'' +
                ", mEmail='" + email + '\'' +
                ", mComplexNoFlyZones=" + complexNoFlyZones +
                ", mCtrPolygons=" + ctrPolygons +
                '}';
    }

    public AirportType getAirportType() {
        return airportType;
    }

    public List<Polygon2> getComplexNoFlyZones() {
        // Read-only view over the live list, so later add calls show through, but callers cannot
        // change it.
        return Collections.unmodifiableList(complexNoFlyZones);
    }

    public List<Polygon2> getCtrPolygons() {
        return Collections.unmodifiableList(ctrPolygons);
    }

    public List<String> getIcaoCodes() {
        // Builds a new list on each call, holding each code's text in insertion order.
        List<String> icaoCodes = new ArrayList<>();
        for (CodedName icaoCode : this.icaoCodes) {
            icaoCodes.add(icaoCode.getText());
        }

        return icaoCodes;
    }

    private String getIcaoCodesText() {
        return CollectionUtility.concatListToString(getIcaoCodes(), ", ");
    }

    public Location getLocation() {
        return LocationConverter.toLocation(center);
    }

    public boolean hasComplexNoFlyZones() {
        // Zones only count for a controlled type: an uncontrolled airport with stored zones still
        // returns false here, and isCtrOnly is then false too.
        return hasControlledType() && complexNoFlyZones != null && complexNoFlyZones.size() > 0;
    }

    public boolean hasCtrPolygons() {
        // Unlike hasComplexNoFlyZones, this check ignores the airport type.
        return !CollectionUtility.isNullOrEmpty(ctrPolygons);
    }

    public boolean isMountain() {
        return (airportType != null && airportType.isMountain());
    }

    public boolean isControlled() {
        // Uses isEffectivelyControlled, whereas hasControlledType and the zone logic use
        // AirportType.isControlled, so the two checks may give different answers.
        return airportType != null && airportType.isEffectivelyControlled();
    }

    public boolean isCtrOnly() {
        // True for controlled-type airports without complex zones. The layer treats these with the 5000
        // m radius.
        return !hasComplexNoFlyZones() && hasControlledType();
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void addCtrPolygon(Polygon2 polygon) {
        // Null polygons are skipped rather than stored.
        if (polygon != null) {
            ctrPolygons.add(polygon);
        }
    }

    public void addComplexNoFlyZone(Polygon2 polygon) {
        if (polygon != null) {
            complexNoFlyZones.add(polygon);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists become arrays for writeParcelableArray. The write order is id, names, ICAO
        // codes, center, type, control type, phone, website, email, ignored, complex zones, CTR
        // polygons. createFromParcel depends on this exact order, so changing one side alone
        // misreads every later field.
        CodedName[] icaoCodes = CollectionUtility.toArray(this.icaoCodes, CodedName.class);
        Polygon2[] complexNoFlyZones = CollectionUtility.toArray(this.complexNoFlyZones, Polygon2.class);
        Polygon2[] ctrPolygons = CollectionUtility.toArray(this.ctrPolygons, Polygon2.class);

        dest.writeInt(getId());
        ParcelUtility.writeMapToParcel(names, dest);
        dest.writeParcelableArray(icaoCodes, 0);
        dest.writeParcelable(center, 0);
        dest.writeParcelable(airportType, 0);
        dest.writeParcelable(flightControlType, 0);
        dest.writeString(phoneNumber);
        dest.writeString(website);
        dest.writeString(email);
        ParcelUtility.writeBooleanToParcel(dest, ignored);
        dest.writeParcelableArray(complexNoFlyZones, 0);
        dest.writeParcelableArray(ctrPolygons, 0);
    }

    private static class AirportCreator implements Parcelable.Creator<Airport> {
        @Override
        public Airport createFromParcel(Parcel source) {
            // Reads fields in the order they were written; the ICAO array is read third but is
            // only added to the airport after all reads are done.
            Airport airport = new Airport(source.readInt());
            airport.names.putAll(ParcelUtility.readMapFromParcel(source, String.class, String.class));
            Parcelable[] icaoCodeParcelables = source.readParcelableArray(CodedName.class.getClassLoader());
            airport.center = source.readParcelable(LatLng.class.getClassLoader());
            airport.airportType = source.readParcelable(AirportType.class.getClassLoader());
            airport.flightControlType = source.readParcelable(FlightControlType.class.getClassLoader());
            airport.phoneNumber = source.readString();
            airport.website = source.readString();
            airport.email = source.readString();
            airport.ignored = ParcelUtility.readBooleanFromParcel(source);
            Parcelable[] complexNoFlyZoneParcelables = source.readParcelableArray(Polygon2.class.getClassLoader());
            Parcelable[] ctrPolygonParcelables = source.readParcelableArray(Polygon2.class.getClassLoader());

            // ICAO codes go into the final list through addAll, while both polygon lists are
            // replaced outright by the lists built here.
            airport.icaoCodes.addAll(CollectionUtility.toListWithCast(icaoCodeParcelables, CodedName.class));
            airport.complexNoFlyZones = CollectionUtility.toListWithCast(complexNoFlyZoneParcelables, Polygon2.class);
            airport.ctrPolygons = CollectionUtility.toListWithCast(ctrPolygonParcelables, Polygon2.class);

            return airport;
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    }

    public static class Builder {
        /**
         * build sets this to null, so each builder yields one airport; any setter called after
         * build dereferences null.
         */
        private Airport airport;

        public Builder(NumberSequence idSequence) {
            this.airport = new Airport(idSequence);
        }

        public Builder addName(String language, String name) {
            // A second name for the same language replaces the first.
            airport.names.put(language, name);
            return this;
        }

        /**
         * Null or empty code strings are ignored, and rank is handed to the parser as
         * is.
         */
        public Builder addIcaoCode(int rank, String codes) {
            if (!StringUtility.isNullOrEmpty(codes)) {
                // Every entry that parseSingle returns is appended, so repeated calls add up their
                // codes.
                airport.icaoCodes.addAll(CodedName.parseSingle(rank, codes));
            }
            return this;
        }

        public Builder setType(AirportType airportType) {
            airport.airportType = airportType;
            return this;
        }

        public Builder setFlightControl(FlightControlType flightControl) {
            airport.flightControlType = flightControl;
            return this;
        }

        public Builder setPhone(String phone) {
            airport.phoneNumber = phone;
            return this;
        }

        public Builder setEmail(String email) {
            airport.email = email;
            return this;
        }

        public Builder setWebsite(String website) {
            airport.website = website;
            return this;
        }

        public Builder setCenter(LatLng center) {
            airport.center = center;
            return this;
        }

        public Airport build() {
            // Hands out the instance itself, not a copy, and drops the builder's reference to it.
            Airport airport = this.airport;
            this.airport = null;
            return airport;
        }

        public Builder setIgnored(boolean ignored) {
            this.airport.ignored = ignored;
            return this;
        }

    }
}
