/*
 * Writes log batches to a file chosen by the subclass. Each line is prefixed with the current log
 * time, the level and the owner class name. On every write, ensureLogFile asks createLogFile for
 * the file again and creates it, and it reports a creation failure to the console logger. Any
 * error thrown while writing is caught and printed to the console, so callers of the log methods
 * never see an exception from this path.
 */
package app.logging;

import app.logfiles.FileSystemUtils;
import app.logfiles.FileWriteHelper;

import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.TimeUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract logger that logs to a file
 */
public abstract class AbstractFileLogger extends BaseLogger {
    /**
     * Set again on every write, so each line goes to the file of the current day.
     */
    private File logFile;

    protected AbstractFileLogger(Class<?> ownerClass) {
        super(ownerClass);
    }

    protected abstract File createLogFile();

    /**
     * Produces lines such as "<time> --- WARNING: <OwnerClass>: text", with the time string and
     * the class name coming from the helpers.
     */
    private String formatLine(String line, String level) {
        String timeInMilliseconds = TimeUtility.getCurrentLogTimeMsAsString();
        String className = BaseUtility.getClassName(getOwnerClass());
        return timeInMilliseconds + " --- " + level + ": " + className + ": " + line;
    }

    protected static BaseLogger fallbackLogger() {
        return ConsoleLogger.getInstance();
    }

    @Override
    protected void handleError(List<String> lines) {
        writeLines("ERROR", lines);
    }

    @Override
    protected void handleInfo(List<String> lines) {
        writeLines("INFO", lines);
    }

    @Override
    protected void handleWarning(List<String> lines) {
        writeLines("WARNING", lines);
    }

    /**
     * A failure to create the file is only reported here; writeLines still goes on to try the
     * write.
     */
    protected void ensureLogFile() {
        logFile = createLogFile();

        if (!FileSystemUtils.createFile(logFile)) {
            fallbackLogger().logError(new LogException("Failed to create logfile " + logFile.getAbsolutePath()));
        }
    }

    protected void writeLines(String level, List<String> lines) {
        try {
            // A null or empty batch returns before the file is resolved, so it never creates a
            // file.
            if (CollectionUtility.isNullOrEmpty(lines)) {
                return;
            }
            ensureLogFile();
            List<String> contentLines = new ArrayList<>();
            for (String line : lines) {
                String formatted = formatLine(line, level);
                contentLines.add(formatted);
            }

            FileWriteHelper.writeFile(logFile, contentLines, true);
        } catch (Throwable e) {
            ConsoleLogger.getInstance().logErrorException("Failed to log to file!", e);
        }
    }
}
