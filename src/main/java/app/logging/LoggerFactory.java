/*
 * Abstraction that returns a logger for a given owner class.
 */
package app.logging;

public interface LoggerFactory {
    Logger getLogger(Class<?> ownerClass);
}
