/*
 * Parcelable snapshot of a map marker's title, snippet and a flag set from whether
 * ObstacleManagerRegistry counts the marker as an obstacle marker. writeToParcel writes the title,
 * then the snippet, then the flag. MarkerInfoCreator reads them back in exactly that order, so the
 * two must change together.
 */
package app.obstacle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.utilities.utilities.CollectionUtility;

import com.google.android.gms.maps.model.Marker;

public class MarkerInfo implements Parcelable {
    /**
     * Android locates a Parcelable's creator through this public static field named CREATOR.
     */
    public static final MarkerInfoCreator CREATOR = new MarkerInfoCreator();

    private final String title;
    public String getTitle() {
        return title;
    }

    private final String snippet;
    public String getSnippet() {
        return snippet;
    }

    private final boolean highlighted;
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(snippet);
        // The flag travels as a one-element boolean array, and createFromParcel takes element 0 of
        // it.
        dest.writeBooleanArray(new boolean[] {highlighted});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies what the marker holds at construction time, so later changes to the marker are not
     * reflected.
     */
    public MarkerInfo(@NonNull Marker marker) {
        this(
            marker.getTitle(),
                marker.getSnippet(),
                ObstacleManagerRegistry.getInstance().isObstacleMarker(marker));
    }

    private MarkerInfo(@Nullable String title, @Nullable String snippet, boolean highlighted) {
        this.title = title;
        this.snippet = snippet;
        this.highlighted = highlighted;
    }

    private static class MarkerInfoCreator implements Parcelable.Creator<MarkerInfo> {
        @NonNull
        @Override
        public MarkerInfo createFromParcel(Parcel source) {
            final String title = source.readString();
            final String snippet = source.readString();

            // A null or empty array is read as false, so the flag defaults to not highlighted
            // rather than failing.
            final boolean highlighted;
            final boolean[] booleans = source.createBooleanArray();
            if (CollectionUtility.isNullOrEmpty(booleans)) {
                highlighted = false;
            } else {
                highlighted = booleans[0];
            }

            return new MarkerInfo(title, snippet, highlighted);
        }

        @Override
        public MarkerInfo[] newArray(int size) {
            return new MarkerInfo[size];
        }
    } // MarkerInfoCreator
}
