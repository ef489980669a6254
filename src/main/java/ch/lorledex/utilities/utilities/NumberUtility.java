/*
 * Rounding, angle, modulo and membership helpers for numbers.
 */
package ch.lorledex.utilities.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtility {
    private NumberUtility() {}

    public static boolean equalsAfterRounding(double first, double second, int decimals) {
        // Compares the rounded values, so 1.004 and 1.0049 match at 2 decimals but 1.004 and 1.005
        // do not.
        return round(first, decimals) == round(second, decimals);
    }

    public static boolean isOneOf(int value, int... candidates) {
        for (final int candidate : candidates) {
            if (value == candidate) {
                return true;
            }
        }

        return false;
    }

    /**
     * Never negative for a positive divisor, so -1 modulo n is n - 1.
     */
    public static int modulo(int value, int divisor) {
        return Math.floorMod(value, divisor);
    }

    /**
     * Maps an angle in radians into [0, 2 pi).
     */
    public static double normalizeAngleTo2Pi(double angle) {
        final double fullCircle = 2 * Math.PI;
        // Java keeps the dividend's sign, so -pi/2 stays -pi/2 here and the next line adds 2 pi to
        // give 3 pi/2.
        final double result = angle % fullCircle;
        return result < 0 ? result + fullCircle : result;
    }

    /**
     * Rounds half up, e.g. 3.145 to 2 decimals gives 3.15.
     */
    public static double round(double value, int decimals) {
        // valueOf goes through the double's shortest decimal text, which is why 3.145 rounds up
        // instead of down.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static double toDegrees(double radian) {
        return Math.toDegrees(radian);
    }

    public static double toRadian(double degrees) {
        return Math.toRadians(degrees);
    }
}
