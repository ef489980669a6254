/*
 * Describes one manufacturer restriction level as location-status details, holding the
 * restrictions it applies to as inherited items. The level code picks titles from two lookup
 * tables, a status color and a sort order. Together with the highlight flag it also sets the map
 * zone color. Its codes match the status codes that RestrictionLevel.getLocationStatus returns,
 * plus 1050, which only the title tables hold. Parcelling appends level and flag after the
 * parent's data, and the creator reads them back in that order.
 */
package app.dji.restriction.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import app.location.status.model.AbstractStatusDetails;
import app.map.obstacle.model.Obstacle;

import androidx.core.content.ContextCompat;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.ParcelUtility;

import java8.util.stream.StreamSupport;
import java8.util.Optional;

import java.util.List;

public class DjiZone extends AbstractStatusDetails {
    public static final DjiZoneCreator CREATOR = new DjiZoneCreator();
    /**
     * Maps a level code to its full title resource, used by getDescription.
     */
    private static final SparseIntArray levelTitles;
    /**
     * Maps a level code to its short marker-snippet title, used by getTitle.
     */
    private static final SparseIntArray snippetTitles;

    /**
     * When false, the zone is drawn in the plain stroke color whatever its items are.
     */
    private final boolean highlighted;
    private final int level;

    public DjiZone(int level, boolean highlighted) {
        super();
        this.level = level;
        this.highlighted = highlighted;
    }

    public DjiZone(int level, boolean highlighted, Restriction ... restrictions) {
        this(level, highlighted);
        // Restrictions are added through the parent's addAll once level and flag are set.
        addAll(CollectionUtility.toList(restrictions));
    }

    private static class DjiZoneCreator implements Parcelable.Creator<DjiZone> {
        @Override
        public DjiZone createFromParcel(Parcel source) {
            // The item array is read ahead of level and flag, because writeToParcel lets the
            // parent write first; changing either order breaks unparcelling.
            Parcelable[] parcelables = source.readParcelableArray(DjiRestrictionArea.class.getClassLoader());
            List<Obstacle> obstacles = CollectionUtility.toListWithCast(parcelables, Obstacle.class);

            int level = source.readInt();
            boolean highlighted = ParcelUtility.readBooleanFromParcel(source);

            DjiZone zone = new DjiZone(level, highlighted);
            zone.addAll(obstacles);
            return zone;
        }

        @Override
        public DjiZone[] newArray(int size) {
            return new DjiZone[size];
        }
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public String getTitle(Context context) {
        // A known level uses its snippet title. An unknown level falls back to the generic title,
        // the same one mapped for 1050.
        int resId =
                isKnown()
                        ? snippetTitles.get(getLevel())
                        : R.string.marker_snippet_dji_zone_title;
        return context.getString(resId);
    }

    public boolean isKnown() {
        // A level counts as known only when both tables hold it, so the lookups guarded by this
        // check never miss.
        return CollectionUtility.contains(levelTitles, getLevel())
                && CollectionUtility.contains(snippetTitles, getLevel());
    }

    @Override
    public String getDescription(Context context) {
        String unknown = context.getString(R.string.dji_restriction_type_unknown);
        String title = isKnown()
                ? context.getString(levelTitles.get(getLevel()))
                : unknown;
        String addInfo = context.getString(R.string.dji_restriction_status_help_text);
        return GuiUtility.getOrientedText(context, title, addInfo, false);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public int getColorResId() {
        // Only 1000, 1020 and 1040 have their own colors; every other code, known or not, uses the
        // general restriction color.
        switch (getLevel()) {
            case 1000:
                return R.color.colorLocationStatusInNoFlyZone;
            case 1020:
                return R.color.colorLocationStatusInCtr;
            case 1040:
                return R.color.colorLocationStatusInWarning;
            default:
                return R.color.colorLocationStatusInDjiRestriction;
        }
    }

    @Override
    public int getSortOrder() {
        // Shifts codes down by 400, so 1000 sorts as 600 and 1050 as 650, keeping the level order.
        return getLevel() + 600 - 1000;
    }

    @Override
    public int getZoneColor(Context context, Location location) {
        // Unhighlighted zones skip the item search entirely.
        if (!highlighted) {
            return ContextCompat.getColor(context, R.color.colorManufacturerZoneStroke);
        }
        // Uses the first item that is a Restriction; with none, the zone is drawn transparent.
        Optional restriction =
                StreamSupport.stream(getItems())
                        .filter(o -> o instanceof Restriction)
                        .findFirst();
        if (restriction.isEmpty()) {
            return ContextCompat.getColor(context, R.color.colorTransparent);
        } else {
            String stringColor = ((Restriction) restriction.get()).getColorString(context, location);
            // Color.parseColor throws when the color string is not in a valid color format.
            return Color.parseColor(stringColor);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the parent's data; the creator reads the level and then the flag in this
        // same order.
        dest.writeInt(level);
        ParcelUtility.writeBooleanToParcel(dest, highlighted);
    }

    static {
        // Both tables use the same six codes, so isKnown holds for exactly these keys.
        levelTitles = new SparseIntArray();
        levelTitles.put(1050, R.string.dji_restriction_level_unknown);
        levelTitles.put(1040, R.string.dji_restriction_level_warning_zone);
        levelTitles.put(1010, R.string.dji_restriction_level_authorization_zone);
        levelTitles.put(1000, R.string.dji_restriction_level_restricted_zone);
        levelTitles.put(1020, R.string.dji_restriction_level_altitude_zone);
        levelTitles.put(1030, R.string.dji_restriction_level_enhanced_warning_zone);

        // marker snippet titles per level
        snippetTitles = new SparseIntArray();
        snippetTitles.put(1050, R.string.marker_snippet_dji_zone_title);
        snippetTitles.put(1040, R.string.marker_snippet_dji_warning_zone_title);
        snippetTitles.put(1010, R.string.marker_snippet_dji_authorization_zone_title);
        snippetTitles.put(1000, R.string.marker_snippet_dji_restricted_zone_title);
        snippetTitles.put(1020, R.string.marker_snippet_dji_altitude_zone_title);
        snippetTitles.put(1030, R.string.marker_snippet_dji_enhanced_warning_zone_title);
    }
}
