/*
 * Combines several status details for one location into an overall level, title, color and HTML
 * summary. addDetails keeps the details sorted by sort order, and getLevel takes the level of the
 * first detail that has obstacles, so sort order decides which detail prevails. getColor and
 * getTitle then pick the first detail, with or without obstacles, whose level equals that result,
 * and fall back to fixed resources otherwise. writeToParcel and CompositeStatusCreator must handle
 * the same three values in the same order: the location, the unknown-area flag as a one-element
 * boolean array, then the details array.
 */
package app.location.status.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import app.map.obstacle.model.Obstacle;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.HtmlUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CompositeLocationStatus implements LocationStatus {
    public static final CompositeStatusCreator CREATOR = new CompositeStatusCreator();
    private final Location location;
    private final List<LocationStatusDetail> details;
    /**
     * This flag is only consulted when a location is set; it then makes getLevel return 20
     * whatever the details hold.
     */
    private boolean unknownArea;

    public CompositeLocationStatus(Location location) {
        this.location = location;
        details = new ArrayList<>();
    }

    private String buildDetailText(Context context, LocationStatusDetail detail) {
        List<? extends Obstacle> items = detail.getItems();
        if (CollectionUtility.isNullOrEmpty(items))
            return "";

        // The result is the bold title with its color circle, a line break, then one " -
        // description" line per obstacle joined with <br>. For two obstacles this gives title<br>
        // - a<br> - b.
        String result = buildDetailTitle(context, detail);
        result += "<br>";

        List<String> detailTexts = new ArrayList<>();
        for (Obstacle item : items) {
            detailTexts.add(" - " + item.getDescription());
        }

        result += CollectionUtility.concatListToString(detailTexts, "<br>");
        return result;
    }

    private String buildDetailTitle(Context context, LocationStatusDetail detail) {
        String title = HtmlUtility.toBold(detail.getTitle(context));
        // The circle's color comes from the detail's zone color for this status's location,
        // converted to a hex string.
        String coloredCircle = GuiUtility.createColorCircleForLevel(GuiUtility.getColorAsHexString(detail.getZoneColor(context, location), false));
        return StringUtility.concatIgnoreEmpty(" ", title, coloredCircle);
    }

    public static String getNoFlyZoneText(Context context) {
        return GuiUtility.getOrientedText(context, R.string.location_status_in_no_fly_zone_text, R.string.no_fly_zone_restriction_text, false);
    }

    public static LocationStatus createEmpty() {
        // A null location makes getLevel return 10, so the status reads as unavailable and uses
        // the unknown fallbacks.
        return new CompositeLocationStatus(null);
    }

    @Override
    public void addDetails(Collection<LocationStatusDetail> details) {
        this.details.addAll(details);
        // Collections.sort is stable, so details with equal sort order keep the order they were
        // added in. The sort reruns on each call, so several calls still leave one sorted list.
        Collections.sort(this.details, (lsd1, lsd2) -> Integer.compare(lsd1.getSortOrder(), lsd2.getSortOrder()));
    }

    @Override
    public void setUnknownArea(boolean unknownArea) {
        this.unknownArea = unknownArea;
    }

    // 10: no location, 20: unknown area, 30: ok, otherwise the level of the first detail with items
    @Override
    public int getLevel() {
        if (location == null) {
            return 10;
        } else if (unknownArea) {
            return 20;
        }

        // Example: with details of sort orders 1 and 2 where only the second has obstacles, the
        // result is the second detail's level.
        for (LocationStatusDetail detail : details) {
            if (detail.hasItems()) {
                return detail.getLevel();
            }
        }

        return 30;
    }

    @Override
    public String getSummary(Context context) {
        List<String> detailTexts = new ArrayList<>();
        for (LocationStatusDetail detail : details) {
            if (detail.hasItems()) {
                detailTexts.add(buildDetailText(context, detail));
            }
        }

        return StringUtility.concatIgnoreEmpty(detailTexts, "<br>");
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public int getColor(Context context) {
        int level = getLevel();
        for (LocationStatusDetail detail : details) {
            if (detail.getLevel() == level) {
                return ContextCompat.getColor(context, detail.getColorResId());
            }
        }

        // This is reached only when no detail has the computed level, which leaves 10, 20 and 30.
        // Levels 10 and 20 both get the unknown color.
        switch (level) {
            case 30:
                return ContextCompat.getColor(context, R.color.colorLocationStatusOk);
            default:
                return ContextCompat.getColor(context, R.color.colorLocationStatusUnknown);
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public String getTitle(Context context) {
        int level = getLevel();
        for (LocationStatusDetail detail : details) {
            if (detail.getLevel() == level) {
                return detail.getDescription(context);
            }
        }

        // Unlike getColor, level 20 has its own unknown-area text here, while 10 falls to the
        // general unknown text.
        switch (level) {
            case 20:
                return GuiUtility.getOrientedText(context, R.string.location_status_in_unknown_area_text, R.string.location_status_in_unknown_area_explanation, false);
            case 30:
                return GuiUtility.getOrientedText(context, R.string.location_status_ok_text, R.string.location_status_ok_explanation, false);
            default:
                return GuiUtility.getOrientedText(context, R.string.location_status_unknown_text, R.string.location_status_unknown_explanation, false);
        }
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public boolean isAvailable() {
        int level = getLevel();
        // Only the no-location (10) and unknown-area (20) levels count as unavailable; the ok
        // level and any detail level count as available.
        return level != 10 && level != 20;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(location, 0);
        // The reader treats a null or empty array as false.
        parcel.writeBooleanArray(new boolean[]{unknownArea});

        LocationStatusDetail[] detailsArray = CollectionUtility.toArray(details, LocationStatusDetail.class);
        parcel.writeParcelableArray(detailsArray, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static class CompositeStatusCreator implements Parcelable.Creator<CompositeLocationStatus> {
        @Override
        public CompositeLocationStatus createFromParcel(Parcel parcel) {
            Location location = parcel.readParcelable(Location.class.getClassLoader());

            boolean[] unknownArray = parcel.createBooleanArray();
            boolean unknownAreaRead = !CollectionUtility.isNullOrEmpty(unknownArray) && unknownArray[0];

            Parcelable[] detailParcelables = parcel.readParcelableArray(LocationStatusDetail.class.getClassLoader());
            List<LocationStatusDetail> detailsRead = CollectionUtility.toListWithCast(detailParcelables, LocationStatusDetail.class);

            CompositeLocationStatus result = new CompositeLocationStatus(location);
            result.setUnknownArea(unknownAreaRead);
            // addDetails sorts again, so the restored order follows the sort orders rather than
            // the order in the parcel.
            result.addDetails(detailsRead);
            return result;
        }

        @Override
        public CompositeLocationStatus[] newArray(int size) {
            return new CompositeLocationStatus[size];
        }
    }
}
