/*
 * Describes the status at one location as a level with a matching title, color and summary, and
 * can be passed between components as a Parcelable.
 */
package app.location.status.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Parcelable;

import java.util.Collection;

public interface LocationStatus extends Parcelable {
    void addDetails(Collection<LocationStatusDetail> details);

    void setUnknownArea(boolean unknownArea);

    int getLevel();

    String getSummary(Context context);

    @SuppressLint("SwitchIntDef")
    int getColor(Context context);

    @SuppressLint("SwitchIntDef")
    String getTitle(Context context);

    Location getLocation();

    boolean isAvailable();
}
