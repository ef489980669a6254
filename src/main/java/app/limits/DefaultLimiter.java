/*
 * Concrete limiter that keeps the inherited default bounds of 1 to Integer.MAX_VALUE.
 */
package app.limits;

public class DefaultLimiter extends AbstractLimiter {
}
