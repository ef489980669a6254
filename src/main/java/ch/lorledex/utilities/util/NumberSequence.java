/*
 * Hands out integers from a start value in fixed steps, and the method is synchronized so that
 * concurrent calls cannot interleave reading and advancing the counter.
 */
package ch.lorledex.utilities.util;

/**
 * Thread-safe number sequence with a fixed step.
 */
public class NumberSequence {

    private int current;
    private final int step;

    public synchronized int next() {
        // The value from before the increment is returned, so with start 3 and step 2 the calls
        // yield 3, then 5, then 7.
        final int current = this.current;

        // This check throws before the counter moves. With step 1 and current at
        // Integer.MAX_VALUE, MAX_VALUE - 1 < MAX_VALUE holds, so the call throws instead of
        // wrapping to a negative number.
        if (Integer.MAX_VALUE - step < current) {
            throw new IllegalArgumentException("Number sequence exceeds Integer.MAX_VALUE");
        }

        this.current += step;
        return current;
    }

    public NumberSequence() {
        this(0, 1);
    }

    public NumberSequence(int start, int step) {
        current = start;
        this.step = step;
    }
}
