/*
 * Process-wide singleton that writes each line as a separate Android log entry under the app tag,
 * at the priority matching the handler. Because getInstance is synchronized, concurrent first
 * calls still create only one instance.
 */
package app.logging;

import android.util.Log;

import java.util.List;

public class ConsoleLogger extends BaseLogger {
    private static final Object LOCK = new Object();
    private static ConsoleLogger instance;

    private ConsoleLogger() {
        super(ConsoleLogger.class);
    }

    public static synchronized ConsoleLogger getInstance() {
        if (instance == null) {
            instance = new ConsoleLogger();
        }
        return instance;
    }

    @Override
    protected void handleInfo(List<String> lines) {
        for (String line : lines) {
            Log.i(TAG, line);
        }
    }

    @Override
    protected void handleWarning(List<String> lines) {
        for (String line : lines) {
            Log.w(TAG, line);
        }
    }

    @Override
    protected void handleError(List<String> lines) {
        for (String line : lines) {
            Log.e(TAG, line);
        }
    }
}
