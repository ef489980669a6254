/*
 * File logger that sends every level to log_complete.txt inside the daily log folder, which is
 * resolved again on each write.
 */
package app.logging;

import app.logfiles.FileSystemUtils;

import java.io.File;

/**
 * Logs all to a single file
 */
public class CompleteFileLogger extends AbstractFileLogger {
    public CompleteFileLogger(Class<?> ownerClass) {
        super(ownerClass);
    }

    @Override
    protected File createLogFile() {
        File dailyFolder = FileSystemUtils.createDailyLogDir();
        return new File(dailyFolder, "log_complete.txt");
    }
}
