/*
 * Passes each batch that passed this logger's level check to every wrapped logger in list order,
 * and each of those checks levels again. Errors are wrapped in a LogException whose message joins
 * the lines, because the child loggers take errors only as throwables.
 */
package app.logging;

import java.util.List;

public class CompositeLogger extends BaseLogger {
    /**
     * The list is kept as passed in; it is not copied.
     */
    private final List<Logger> loggers;

    public CompositeLogger(List<Logger> loggers, Class<?> ownerClass) {
        super(ownerClass);
        this.loggers = loggers;
    }

    @Override
    protected void handleInfo(List<String> lines) {
        for (Logger logger : loggers) {
            logger.logInfoLines(lines);
        }
    }

    @Override
    protected void handleWarning(List<String> lines) {
        for (Logger logger : loggers) {
            logger.logWarningLines(lines);
        }
    }

    @Override
    protected void handleError(List<String> lines) {
        for (Logger logger : loggers) {
            logger.logError(new LogException(lines));
        }
    }
}
