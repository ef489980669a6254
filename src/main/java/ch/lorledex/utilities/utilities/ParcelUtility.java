/*
 * Writes booleans as ints and maps through Parcel's own map format.
 */
package ch.lorledex.utilities.utilities;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Each read matches the write of the same type.
 */
public final class ParcelUtility {
    private ParcelUtility() {}

    public static boolean readBooleanFromParcel(Parcel source) {
        // Any non-zero int reads as true, matching the 1 that the writer stores.
        return source.readInt() != 0;
    }

    public static <K, V> Map<K, V> readMapFromParcel(Parcel source, Class<K> keyType, Class<V> valueType) {
        final Map<K, V> map = new HashMap<>();
        // The value type's class loader lets Parcel rebuild values of app classes.
        source.readMap(map, valueType.getClassLoader());
        return map;
    }

    public static void writeBooleanToParcel(Parcel destination, boolean value) {
        destination.writeInt(value ? 1 : 0);
    }

    public static void writeMapToParcel(Map<?, ?> map, Parcel destination) {
        destination.writeMap(map);
    }
}
