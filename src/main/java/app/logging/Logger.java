package app.logging;

import android.os.Bundle;

import java.util.List;

/**
 * Interface for logging
 */
public interface Logger {
    /**
     * Same as logInfo but takes a list.
     */
    void logInfoLines(List<String> lines);
    void logInfoException(String information, Throwable throwable);

    /**
     * shortcut for logging an event
     * @param eventName event name
     */
    void logEvent(String eventName);

    void logWarningException(String information, Throwable throwable);
    void logErrorException(String information, Throwable throwable);

    void logWarningLines(List<String> lines);

    /**
     * shortcut for logging a search-event
     * @param searchText search term
     */
    void logSearchEvent(String searchText);

    /**
     * Logs the event name; event data may be ignored.
     */
    void logEventBundle(String eventName, Bundle eventData);

    void logInfo(String... lines);
    void logWarning(String... lines);
    /**
     * Logs the throwable's message at error level.
     */
    void logError(Throwable throwable);
}
