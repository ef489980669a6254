/*
 * Turns raw name strings into a flat list of CodedName values that all share one rank. parseSingle
 * wraps a single string and hands it to parseAll. parseAll runs splitNames, which breaks each
 * entry apart with splitEntry and then trims the pieces and drops blank ones. Instances are
 * immutable and pass between Android components as parcels that hold the rank and then the text.
 */
package app.airspace.control;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class CodedName implements Parcelable {
    @NonNull public static final CodedNameCreator CREATOR = new CodedNameCreator();

    private final int rank;
    @NonNull private final String text;

    @NonNull
    public static List<CodedName> parseSingle(final int rank, @NonNull final String text) {
        return parseAll(rank, CollectionUtility.toList(new String[]{text}));
    }

    @NonNull
    public static List<CodedName> parseAll(final int rank, @NonNull final List<String> texts) {
        // For example, entries "A/B, C" and "D" become "A", "B", "C" and "D", and each is wrapped
        // below with the shared rank.
        List<String> textList = splitNames(texts);

        List<CodedName> result = new ArrayList<>();
        for (String text : textList) {
            CodedName codedName = new CodedName(rank, text);
            result.add(codedName);
        }

        return result;
    }

    @NonNull
    private static List<String> splitNames(@NonNull final List<String> names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            List<String> subNames = splitEntry(name);
            for (String subName : subNames) {
                String potentialName = StringUtility.trimNullable(subName);
                // Null and empty pieces are dropped here. This includes entries that splitEntry
                // passes through unchanged and the empty leading piece that "/A" yields.
                if (StringUtility.hasText(potentialName)) {
                    result.add(potentialName);
                }
            }
        }
        return result;
    }

    @NonNull
    private static List<String> splitEntry(@Nullable final String name) {
        if (StringUtility.isNullOrEmpty(name)) {
            // A null or empty entry comes back as a one-element list rather than being split, so
            // splitNames filters it with the same check as any other piece.
            return CollectionUtility.toList(new String[]{name});
        } else {
            List<String> result = new ArrayList<>();
            String[] splitted = name.split("/");
            for (String splittedName : splitted) {
                // The separator is a comma followed by a space, so "B,C" stays one piece.
                String[] splittedName2 = splittedName.split(", ");
                List<String> moreResults = CollectionUtility.toList(splittedName2);
                result.addAll(moreResults);
            }

            return result;
        }
    }

    @NonNull
    public String getText() {
        return text;
    }

    @NonNull
    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(rank);
        parcel.writeString(text);
    }

    private CodedName(final int rank, @NonNull final String text) {
        this.rank = rank;
        this.text = text;
    }

    private static class CodedNameCreator implements Parcelable.Creator<CodedName> {
        @Override
        public CodedName createFromParcel(Parcel source) {
            // The int is read before the string, in the same order writeToParcel writes them;
            // reordering either side corrupts both fields.
            int rank = source.readInt();
            String text = source.readString(); // this may be null
            return new CodedName(rank, text);
        }

        @Override
        public CodedName[] newArray(int size) {
            return new CodedName[size];
        }
    }
}
