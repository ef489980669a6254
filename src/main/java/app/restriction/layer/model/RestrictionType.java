/*
 * Wraps an integer type code that is written to a Parcel as a single int. The code decides the
 * label resource and the minimum zoom levels for markers and zones. A code of -1 marks the type as
 * unknown.
 */
package app.restriction.layer.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.lorledex.dronemaps.R;

public class RestrictionType implements Parcelable {
    public static final TypeCreator CREATOR = new TypeCreator();
    private final int code;

    public RestrictionType(int type) {
        this.code = type;
    }

    public boolean isKnown() {
        // When this returns false, LocalRestriction leaves the type line out of its info text.
        return code != -1;
    }

    float getMarkerMinZoom() {
        // Type 200 markers appear from zoom 7.5, and all other codes from 9.5.
        return code == 200 ? 7.5f : 9.5f;
    }

    /**
     * Same rule as the marker minimum, half a zoom step later: 8 for type 200 and 10 otherwise.
     */
    float getZoneMinZoom() {
        return code == 200 ? 8f : 10f;
    }

    int getLabelResource() {
        // Codes 100, 200 and 300 have their own labels, and any other code uses the unknown label.
        switch (code) {
            case 300:
                return R.string.local_restriction_type_princely;
            case 100:
                return R.string.local_restriction_type_communal;
            case 200:
                return R.string.local_restriction_type_cantonal;
            default:
                return R.string.local_restriction_type_unknown;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    public int getIcon() {
        // Every code returns the same icon resource.
        return  R.mipmap.ic_local_restriction;
    }

    private static class TypeCreator implements Creator<RestrictionType> {
        @Override
        public RestrictionType createFromParcel(Parcel source) {
            return new RestrictionType(source.readInt());
        }

        @Override
        public RestrictionType[] newArray(int size) {
            return new RestrictionType[size];
        }
    }
}
