/*
 * Wraps an integer category code that is written to a Parcel as a single int. The code decides the
 * label resource, whether the category is restrictive, and whether LocalRestriction shows the
 * category line.
 */
package app.restriction.layer.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.lorledex.dronemaps.R;

public class RestrictionCategory implements Parcelable {
    public static final CategoryCreator CREATOR = new CategoryCreator();

    private final int code;

    public RestrictionCategory(int category) {
        this.code = category;
    }

    int getLabelResource() {
        // Codes 100 and 200 have their own labels, and every other code, 300 included, uses the
        // "other" label.
        switch (this.code) {
            case 100:
                return R.string.local_restriction_type_no_fly_zone;
            case 200:
                return R.string.local_restriction_type_authorization_zone;
            default:
                return R.string.local_restriction_type_other;
        }
    }

    public boolean isRestrictive() {
        // Only 100 and 200 are restrictive, and LocalRestriction.isBlocking depends on this.
        switch (this.code) {
            case 100:
            case 200:
                return true;
            default:
                return false;
        }
    }

    public boolean isNotOther() {
        // Only 300 is excluded here, so a code such as 400 counts as not "other" even though it
        // gets the "other" label.
        return code != 300;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
    }

    private static class CategoryCreator implements Creator<RestrictionCategory> {
        @Override
        public RestrictionCategory createFromParcel(Parcel source) {
            return new RestrictionCategory(source.readInt());
        }

        @Override
        public RestrictionCategory[] newArray(int size) {
            return new RestrictionCategory[size];
        }
    }
}
