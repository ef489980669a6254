/*
 * Gives the value itself, or the fallback only when it is null.
 */
package ch.lorledex.utilities.utilities;

public final class NullUtility {
    private NullUtility() {}

    public static <T> T nvl(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
