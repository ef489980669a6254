/*
 * Value object that holds what the bottom sheet shows: the title, the description, an expanded
 * flag and an integer mode that selects the visible parts. The mode checks name what each value
 * means: 100 is the default with weather buttons, 200 shows only the description, 300 is the week
 * forecast and 400 is the day forecast. withExpanded and withMode return changed copies instead of
 * mutating the object. equals and hashCode compare all four fields, and the Parcelable code writes
 * them in a fixed order that the creator reads back in the same order.
 */
package ch.lorledex.dronemaps.bottom_sheet;

import android.os.Parcel;
import android.os.Parcelable;

import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.Objects;

/**
 * Parcelable that captures the current state of the BottomSheet
 */
public class BottomSheetState implements Parcelable {
    /**
     * Used only by the parcel creator, which fills the fields one by one.
     */
    private BottomSheetState() { }

    /** copy-constructor */
    private BottomSheetState(BottomSheetState other) {
        this.expanded = other.expanded;
        this.mode = other.mode;
        this.title = other.title;
        this.description = other.description;
    }

    public BottomSheetState(final String title, final String description, final int mode) {
        this(title, description, mode, true);
    }

    public BottomSheetState(final String title, final String description, final int mode, final boolean expanded) {
        this.mode = mode;
        this.expanded = expanded;
        this.title = title;
        this.description = description;
    }

    public static BottomSheetState createDefault() {
        // Default state: mode 100, collapsed, no title or description, so isTitleEmpty is true.
        return new BottomSheetState(null, null, 100, false);
    }

    private boolean expanded;
    private int mode;
    private String title;
    private String description;

    public boolean isExpanded() { return expanded; }
    public int getMode() { return mode; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    /**
     * The description field shows for mode 100 and 200; in the forecast modes and in any other
     * mode, such as -1, only the title remains.
     */
    public boolean isDescriptionVisible() {
        return mode == 100 || mode == 200;
    }

    public boolean isDefault() {
        return mode == 100;
    }

    public boolean isDayForecast() {
        return mode == 400;
    }

    public boolean isWeekForecast() {
        return mode == 300;
    }

    /**
     * True for null, empty or whitespace-only titles; a title of "  " counts as empty.
     */
    public boolean isTitleEmpty() {
        return !StringUtility.hasTextAfterTrim(title);
    }

    /**
     * Copies first so the receiver stays unchanged; instances held elsewhere, such as in a back
     * stack, keep their values.
     */
    public BottomSheetState withExpanded(final boolean expanded) {
        BottomSheetState result = new BottomSheetState(this);
        result.expanded = expanded;
        return result;
    }

    public BottomSheetState withMode(final int mode) {
        BottomSheetState result = new BottomSheetState(this);
        result.mode = mode;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BottomSheetState that = (BottomSheetState) o;

        if (expanded != that.expanded) return false;
        if (mode != that.mode) return false;
        if (!Objects.equals(title, that.title)) return false;
        return Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expanded, mode, title, description);
    }

    // region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The flag is written as a one-element boolean array; createFromParcel reads it with
        // createBooleanArray, and the order of the four writes must match the four reads there.
        out.writeBooleanArray(new boolean[] { expanded });
        out.writeInt(mode);
        out.writeString(title);
        out.writeString(description);
    }

    /**
     * Parcelable needs a public static CREATOR field; the creator class itself can stay private.
     */
    public static final BottomSheetState.StateCreator CREATOR = new BottomSheetState.StateCreator();

    private static class StateCreator implements Parcelable.Creator<BottomSheetState> {
        @Override
        public BottomSheetState createFromParcel(final Parcel in) {
            final BottomSheetState result = new BottomSheetState();
            final boolean[] booleans = in.createBooleanArray();
            // A null or empty array leaves expanded at its default of false, so such a parcel is
            // read as collapsed.
            if(!CollectionUtility.isNullOrEmpty(booleans)) {
                result.expanded = booleans[0];
            }
            result.mode = in.readInt();
            result.title = in.readString();
            result.description = in.readString();
            return result;
        }

        @Override
        public BottomSheetState[] newArray(int size) {
            return new BottomSheetState[size];
        }
    }
    // endregion Parcelable implementation
}
