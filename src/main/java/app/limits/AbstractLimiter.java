/*
 * Base for count limits that stores a minimum and a maximum count. The no-argument constructor
 * uses 1 and Integer.MAX_VALUE, which leaves no practical upper limit, and the static fields are
 * shared by every limiter.
 */
package app.limits;

import app.logging.Logger;
import app.logging.LoggerProvider;

/**
 * Super class and logic for count-limits
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractLimiter {
    private static final Logger LOG = LoggerProvider.getFactory().getLogger(AbstractLimiter.class);
    private static boolean initialized = false;
    private static long lastEventTime = 0;

    private final int minCount;
    private final int maxCount;

    protected AbstractLimiter() {
        this(1, Integer.MAX_VALUE);
    }

    protected AbstractLimiter(final int minCount, final int maxCount) {
        this.maxCount = maxCount;
        this.minCount = minCount;
    }
}
