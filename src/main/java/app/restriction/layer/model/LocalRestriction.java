/*
 * Models one local restriction zone: its name, center, type, category, restriction text,
 * translations and contact details. Instances are assembled by LocalRestrictionBuilder with ids
 * drawn from a NumberSequence, or rebuilt from a Parcel by CREATOR. getInfoText joins the output
 * of four private formatters into HTML, and each formatter returns null for a part that should be
 * left out. isBlocking and the zoom checks derive their answers from the category and the type.
 * writeToParcel and createFromParcel must handle the fields in the same order.
 */
package app.restriction.layer.model;

import static ch.lorledex.utilities.utilities.HtmlUtility.toBold;
import static ch.lorledex.utilities.utilities.HtmlUtility.toHyperlink;
import static ch.lorledex.utilities.utilities.HtmlUtility.toMailHyperlink;
import static ch.lorledex.utilities.utilities.HtmlUtility.toPhoneHyperlink;
import static ch.lorledex.utilities.utilities.HtmlUtility.toWebHyperlink;
import static ch.lorledex.utilities.utilities.ParcelUtility.readBooleanFromParcel;
import static ch.lorledex.utilities.utilities.ParcelUtility.readMapFromParcel;
import static ch.lorledex.utilities.utilities.ParcelUtility.writeBooleanToParcel;
import static ch.lorledex.utilities.utilities.ParcelUtility.writeMapToParcel;
import static ch.lorledex.utilities.utilities.StringUtility.concatIgnoreEmpty;
import static ch.lorledex.utilities.utilities.StringUtility.hasText;
import static ch.lorledex.utilities.utilities.StringUtility.isNullOrEmpty;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.obstacle.AbstractZoneObstacle;
import app.settings.AppSettings;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.util.NumberSequence;
import ch.lorledex.utilities.utilities.LanguageUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class LocalRestriction extends AbstractZoneObstacle {
    /**
     * Android's Parcelable mechanism reads this static CREATOR field to rebuild instances.
     */
    public static final RestrictionCreator CREATOR = new RestrictionCreator();

    /**
     * One break separates lines within a section, and two breaks leave a blank line between
     * sections.
     */
    private static final String NEW_LINE = "<br>";

    private String name;
    private LatLng center;
    private RestrictionType type;
    private RestrictionCategory category;
    /**
     * This package-private flag gates both the category line in getInfoText and isBlocking.
     */
    boolean categoryVisible;

    private String restrictionText;

    private String phone;
    private String website;
    private String email;

    /**
     * The keys are language tags, and getLocalizedText lets LanguageUtility pick the matching
     * entry.
     */
    private Map<String, String> translatedTexts = new HashMap<>();

    private String getLocalizedText() {
        return LanguageUtility.getTranslatedText(translatedTexts);
    }

    private LocalRestriction(NumberSequence idGenerator) {
        // Takes the next id from the shared sequence, so restrictions built from the same sequence
        // get distinct ids.
        this(idGenerator.next());
    }

    /**
     * The parcel creator calls this directly so a restored restriction keeps the id that was
     * written.
     */
    private LocalRestriction(int id) {
        super(id);
    }

    @Override
    public int getIconResId() {
        // Without a type, the generic local restriction icon is used.
        return this.type == null
                ? R.mipmap.ic_local_restriction
                : this.type.getIcon();
    }

    @Override
    public String getDescription() {
        String title = getName();
        // For example, id 42 produces a link to "localRestriction:42", which uses the layer's uid
        // prefix.
        return toHyperlink("localRestriction:" + getId(), title);
    }

    /**
     * Builds the HTML info text: type and category joined by one break, then
     * restriction text and contact info each after a blank line; empty parts are dropped.
     */
    @Override
    public String getInfoText(Context context, Location location) {
        // For example, with only a type and a restriction text, the null category is dropped, so
        // the result is the type line, two breaks, then the text line.
        String result = formatType(context);
        result = concatIgnoreEmpty(NEW_LINE,
                result,
                formatCategory(context));
        result = concatIgnoreEmpty(NEW_LINE + NEW_LINE,
                result,
                formatRestrictionText(context));
        result = concatIgnoreEmpty(NEW_LINE + NEW_LINE,
                result,
                formatContactInfo(context));

        // This only happens when all four parts are null or empty.
        if (isNullOrEmpty(result)) {
            result = context.getString(R.string.no_information_available);
        }

        return result;
    }

    private String formatType(Context context) {
        // A type code of -1 counts as unknown, so no type line is written.
        if (type == null || !type.isKnown()) {
            return null;
        }

        String label = context.getString(R.string.local_restriction_type);
        return toBold(label)
                + ": "
                + context.getString(type.getLabelResource());
    }

    private String formatCategory(Context context) {
        // The category line needs a category, the visible flag, and a code other than 300.
        if (category == null || !categoryVisible || !category.isNotOther()) {
            return null;
        }

        String label = context.getString(R.string.local_restriction_category);
        return toBold(label)
                + ": "
                + context.getString(category.getLabelResource());
    }

    public String getRestrictionText() {
        return restrictionText;
    }

    private String formatRestrictionText(Context context) {
        // With the translated texts setting on, the translated text is shown; otherwise the plain
        // restriction text.
        String description = AppSettings.isUseTranslatedTexts(context)
                ? getLocalizedText()
                : getRestrictionText();

        if (StringUtility.isNullOrEmpty(description)) {
            return null;
        }

        String label = context.getString(R.string.local_restriction_restriction_description);
        return toBold(label)
                + ": "
                + description;
    }

    private String formatContactInfo(Context context) {
        // Each contact line is built only when its field has text, and the lines are joined with
        // single breaks. When all three fields lack text, the contact section adds nothing to the
        // info text.
        String phoneLink = hasText(this.phone)
                ? toBold(context.getString(R.string.phone_number))
                + ": "
                + toPhoneHyperlink(this.phone)
                : null;
        String emailLink = hasText(this.email)
                ? toBold(context.getString(R.string.email))
                + ": "
                + toMailHyperlink(this.email)
                : null;
        String websiteLink = hasText(this.website)
                ? toBold(context.getString(R.string.website))
                + ": "
                + toWebHyperlink(this.website)
                : null;

        return concatIgnoreEmpty(NEW_LINE,
                phoneLink, emailLink, websiteLink);
    }

    public boolean isBlocking() {
        // Only codes 100 and 200 are restrictive, and the category must also be marked visible.
        return categoryVisible && category != null && category.isRestrictive();
    }

    @Override
    public boolean isVisible() {
        // A restriction without a name or without shapes is never visible.
        return hasText(this.name) && hasShapes();
    }

    @Override
    public boolean isZoneVisibleAt(Context context, float zoomLevel) {
        // For example, at zoom 9 a type-200 zone shows, because its threshold is 8, while other
        // types need 10. The setting overrides the threshold at any zoom level.
        return AppSettings.isShowObstaclesOnAllZoomLevels(context) || zoomLevel >= type.getZoneMinZoom();
    }

    @Override
    public LatLng getCenter() {
        return this.center;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isMarkerVisibleAt(Context context, float zoomLevel) {
        // Markers use the type's lower thresholds, 7.5 or 9.5, so a marker appears before its zone
        // outline.
        return AppSettings.isShowObstaclesOnAllZoomLevels(context) || zoomLevel >= type.getMarkerMinZoom();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match createFromParcel exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first because createFromParcel must read it before it can call the
        // constructor.
        dest.writeInt(getId());
        dest.writeString(name);
        dest.writeParcelable(center, 0);
        dest.writeParcelable(type, 0);
        dest.writeParcelable(category, 0);
        writeBooleanToParcel(dest, categoryVisible);
        // The map is read back by readMapFromParcel with String keys and String values.
        writeMapToParcel(this.translatedTexts, dest);
        dest.writeString(this.phone);
        dest.writeString(this.website);
        dest.writeString(this.email);
        dest.writeString(this.restrictionText);
        // The shapes go last, matching readShapes at the end of createFromParcel.
        writeShapes(dest);
    }

    public static class LocalRestrictionBuilder {
        /**
         * The builder holds the one instance that its setters fill in place.
         */
        private LocalRestriction restriction;

        public LocalRestrictionBuilder(NumberSequence idGenerator) {
            // The id is assigned when the builder is created, not when build is called.
            this.restriction = new LocalRestriction(idGenerator);
        }

        public LocalRestrictionBuilder addTranslation(String language, String text) {
            // Adding a second text for the same language replaces the earlier one.
            restriction.translatedTexts.put(language, text);
            return this;
        }

        public LocalRestriction build() {
            LocalRestriction result = restriction;
            // After build, the builder no longer holds an instance, so each builder yields a
            // single restriction.
            restriction = null;
            return result;
        }

        public LocalRestrictionBuilder setCategory(RestrictionCategory category) {
            restriction.category = category;
            return this;
        }

        public LocalRestrictionBuilder setCenter(LatLng center) {
            restriction.center = center;
            return this;
        }

        public LocalRestrictionBuilder setEmail(String email) {
            restriction.email = email;
            return this;
        }

        public LocalRestrictionBuilder setName(String name) {
            restriction.name = name;
            return this;
        }

        public LocalRestrictionBuilder setRestrictionText(String restriction) {
            this.restriction.restrictionText = restriction;
            return this;
        }

        public LocalRestrictionBuilder setPhone(String phone) {
            restriction.phone = phone;
            return this;
        }

        public LocalRestrictionBuilder setCategoryVisible(boolean categoryVisible) {
            this.restriction.categoryVisible = categoryVisible;
            return this;
        }

        public LocalRestrictionBuilder setType(RestrictionType type) {
            restriction.type = type;
            return this;
        }

        public LocalRestrictionBuilder setWebsite(String website) {
            restriction.website = website;
            return this;
        }
    }

    private static class RestrictionCreator implements Parcelable.Creator<LocalRestriction> {
        @Override
        public LocalRestriction createFromParcel(final Parcel source) {
            // Each read below follows the order of writeToParcel.
            LocalRestriction result = new LocalRestriction(source.readInt());
            result.name = source.readString();
            result.center = source.readParcelable(LatLng.class.getClassLoader());
            result.type = source.readParcelable(RestrictionType.class.getClassLoader());
            result.category = source.readParcelable(RestrictionCategory.class.getClassLoader());
            result.categoryVisible = readBooleanFromParcel(source);
            result.translatedTexts = readMapFromParcel(source, String.class, String.class);
            result.phone = source.readString();
            result.website = source.readString();
            result.email = source.readString();
            result.restrictionText = source.readString();
            result.readShapes(source);
            return result;
        }

        @Override
        public LocalRestriction[] newArray(final int size) {
            return new LocalRestriction[size];
        }
    }
}
