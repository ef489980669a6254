/*
 * Several of these string tests and edits accept a null input where the plain String method would
 * throw.
 */
package ch.lorledex.utilities.utilities;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class StringUtility {
    private StringUtility() {}

    /**
     * Joins the parts that are neither null nor empty; gives "" when none is left.
     */
    public static String concatIgnoreEmpty(String separator, String... parts) {
        return concatIgnoreEmpty(Arrays.asList(parts), separator);
    }

    public static String concatIgnoreEmpty(List<String> parts, String separator) {
        return CollectionUtility.concatListToString(parts, separator);
    }

    public static String convertToString(CharSequence value) {
        return value == null ? null : value.toString();
    }

    public static boolean equals(String first, String second) {
        return Objects.equals(first, second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Null equals only null; a null second with a non-null first gives false, as
        // String.equalsIgnoreCase does.
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static boolean hasText(String value) {
        return !isNullOrEmpty(value);
    }

    public static boolean hasTextAfterTrim(String value) {
        // Trims first, so "  " has no text here though hasText says it has.
        return hasText(trimNullable(value));
    }

    /**
     * Blank text is not empty: only null and "" count.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isOneNullOrEmpty(String... values) {
        for (final String value : values) {
            if (isNullOrEmpty(value)) {
                return true;
            }
        }

        // Also reached for no values at all, so an empty call counts as none empty.
        return false;
    }

    public static boolean needsTrimming(String value) {
        // Null needs no trimming; " a" does, since trim changes it.
        return value != null && !value.equals(value.trim());
    }

    public static String nvl(String value) {
        return NullUtility.nvl(value, "");
    }

    public static String replace(String source, String target, String replacement) {
        // Only the source may be null; target and replacement go to String.replace, which rejects
        // null.
        return source == null ? null : source.replace(target, replacement);
    }

    public static boolean startsWith(String value, String prefix) {
        // A null value gives false before the prefix is looked at.
        return value != null && value.startsWith(prefix);
    }

    /**
     * Unlike trimNullable, null becomes "", so the result can go into a switch.
     */
    public static String trim(String value) {
        return nvl(trimNullable(value));
    }

    public static String trimNullable(String value) {
        return value == null ? null : value.trim();
    }
}
