/*
 * Wraps an integer reserve-type code that can be stored in a Parcel and turned into a localised
 * label, with -1 marking an unknown type.
 */
package app.map.naturereserves.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import ch.lorledex.dronemaps.R;

public class NatureReserveType implements Parcelable {
    private final int code;

    public static final NatureReserveTypeCreator CREATOR = new NatureReserveTypeCreator();

    public NatureReserveType(int code) {
        this.code = code;
    }

    public boolean isKnown() {
        return code != -1;
    }

    /**
     * Only 100 and 200 have their own labels. The -1 code and any other code share the unknown
     * label, yet isKnown is false only for -1.
     */
    String getTypeLabel(Context context) {
        switch (code) {
            case 100:
                return context.getString(R.string.nature_reserve_type_animals);
            case 200:
                return context.getString(R.string.nature_reserve_type_birds);
            case -1:
            default:
                return context.getString(R.string.nature_reserve_type_unknown);
        }
    }

    /**
     * The icon does not depend on the code, so every type returns the same resource.
     */
    public int getIcon() {
        return R.mipmap.ic_bird_sanctuary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written, so the creator must read back exactly that one int.
        dest.writeInt(code);
    }

    private static class NatureReserveTypeCreator implements Parcelable.Creator<NatureReserveType> {
        @Override
        public NatureReserveType createFromParcel(Parcel source) {
            int code = source.readInt();
            NatureReserveType result = new NatureReserveType(code);

            return result;
        }

        @Override
        public NatureReserveType[] newArray(int size) {
            return new NatureReserveType[size];
        }
    }
}
