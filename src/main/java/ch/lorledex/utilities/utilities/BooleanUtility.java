/*
 * Converts loosely typed values to primitive booleans, returning false for anything that does not
 * match a known true form.
 */
package ch.lorledex.utilities.utilities;

/**
 * Simple utilities for the standard (bool) boolean-Type and object-type Boolean.
 */
public class BooleanUtility {

    /**
     * A non-Boolean argument fails the cast with ClassCastException, and null fails when it is
     * unboxed with NullPointerException. Both are caught and give false.
     */
    public static boolean asBoolean(Object boxedBoolean) {
        try {
            return (Boolean) boxedBoolean;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * "true" in any case is accepted first, then "1", then "ja" or "yes" compared through
     * StringUtility.equalsIgnoreCase. Null, empty and all other text give false.
     */
    public static boolean parseBoolean(String source) {
        if (Boolean.parseBoolean(source)) {
            return true;
        } else if (StringUtility.isNullOrEmpty(source)) {
            return false;
        } else if (source.equals("1")) {
            return true;
        } else if (StringUtility.equalsIgnoreCase(source, "ja")) {
            return true;
        } else if (StringUtility.equalsIgnoreCase(source, "yes")) {
            return true;
        } else {
            return false;
        }
    }
}
