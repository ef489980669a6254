/*
 * Manages the app's folders on disk. The external root holds Data/Data_<day> directories and the
 * internal root holds Logging/Logging_<day> directories, and both roots come from
 * BaseApplication's static fields. The path getters create any missing directories on the way
 * down, and deleteOldLogFiles prunes entries of the Logging folder that were last modified seven
 * or more days ago. Because BaseApplication.onCreate sets the roots, any root-based method called
 * earlier throws IllegalArgumentException.
 */
package app.logfiles;

import android.Manifest;
import android.os.Environment;

import app.base.BaseApplication;
import app.logging.BaseLogger;
import app.logging.ConsoleLogger;
import app.logging.LogException;

import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.TimeUtility;

import java.io.File;
import java.io.IOException;

/**
 * utility-methods for accessing and managing logging files
 */
public class FileSystemUtils {
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true when the file already exists or createNewFile made it; an IOException is logged
     * and reported as false.
     */
    private static boolean ensureFileExists(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            getLogger().logErrorException("Failed to create file " + file.getAbsolutePath() + "!", e);
            return false;
        }
    }

    public static boolean createFile(File file) {
        // Both steps always run, so creating the file is still tried when creating the parent
        // reports failure; the result is true only if both succeeded.
        boolean parentsCreated = ensureDirectory(file.getParentFile());
        boolean fileCreated = ensureFileExists(file);
        return parentsCreated && fileCreated;
    }

    public static boolean ensureDirectory(File directory) {
        // mkdirs also creates missing parents; true means the path already existed or exists now.
        return directory.exists() || directory.mkdirs();
    }

    /**
     * Returns true when there is nothing to delete or every old entry was removed. A failed entry
     * does not stop the loop, and any exception yields false, including the one thrown when the
     * internal root is unset.
     */
    public static boolean deleteOldLogFiles() {
        try {
            File logRootDir = getLogRootDir();
            File[] directories = logRootDir.listFiles();

            if (CollectionUtility.isNullOrEmpty(directories)) {
                return true;
            }
            boolean allSuccessful = true;

            for (File file : directories) {
                if (isOldFile(file)) {
                    boolean successful = deleteRecursively(file);
                    allSuccessful &= successful;
                    getLogger().logInfo("Deleting old logging directory \"" + file.getName() + "\" ... operation " +
                            (successful ? "successful" : "unsuccessful"));
                }
            }

            return allSuccessful;
        } catch (Exception e) {
            getLogger().logErrorException("Failed to delete old log-files.", e);
            return false;
        }
    }

    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            boolean allSuccessful = true;
            // Children are deleted first because File.delete cannot remove a non-empty directory;
            // the directory itself is still tried after a child fails.
            for (File child : fileOrDirectory.listFiles()) {
                boolean successful = deleteRecursively(child);
                allSuccessful &= successful;
            }
            return fileOrDirectory.delete() && allSuccessful;
        } else {
            return fileOrDirectory.delete();
        }
    }

    /**
     * Throws when BaseApplication has not set the root yet; if creating the directory fails, that
     * is only logged and the path is returned anyway.
     */
    public static File ensureExternalRootDir() {
        File externalRoot = BaseApplication.getExternalRoot();
        if (externalRoot == null) {
            IllegalArgumentException ex = new IllegalArgumentException("app external root directory is null!");
            getLogger().logError(ex);
            throw ex;
        }

        if (!externalRoot.exists()) {
            boolean directoryExists = ensureDirectory(externalRoot);
            if (directoryExists) {
                getLogger().logInfo("App external root directory successfully created");
            } else {
                getLogger().logError(new LogException("Failed to create app external root directory!"));
            }
        }
        return externalRoot;
    }

    public static File ensureInternalRootDir() {
        File internalRoot = BaseApplication.getInternalRoot();
        if (internalRoot == null) {
            IllegalArgumentException ex = new IllegalArgumentException("app internal root directory is null!");
            getLogger().logError(ex);
            throw ex;
        }

        if (!internalRoot.exists()) {
            boolean directoryExists = ensureDirectory(internalRoot);
            if (directoryExists) {
                getLogger().logInfo("App internal root directory successfully created");
            } else {
                getLogger().logError(new LogException("Failed to create app internal root directory!"));
            }
        }

        return internalRoot;
    }

    public static File createDailyDataDir() {
        File result = new File(getDataRootDir(), buildDailyName("Data"));
        // The result of ensureDirectory is ignored, so callers get the path even if the directory
        // could not be created.
        ensureDirectory(result);
        return result;
    }

    private static String buildDailyName(String name) {
        return name + '_' + TimeUtility.getCurrentDayAsFilenameString();
    }

    public static File createDailyLogDir() {
        File result = new File(getLogRootDir(), buildDailyName("Logging"));
        ensureDirectory(result);
        return result;
    }

    private static BaseLogger getLogger() {
        return ConsoleLogger.getInstance();
    }

    private static File getDataRootDir() {
        File appRootDir = ensureExternalRootDir();
        File result = new File(appRootDir, "Data");
        ensureDirectory(result);
        return result;
    }

    private static File getLogRootDir() {
        File appRootDir = ensureInternalRootDir();
        File result = new File(appRootDir, "Logging");
        ensureDirectory(result);
        return result;
    }

    /* checks if external storage is available for read and write */
    static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* checks if external storage is available to at least read */
    static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static boolean isOldFile(File file) {
        if (file == null) {
            return false;
        }

        long timestamp = file.lastModified();
        final long millisecondsPerDay = 24 * 60 * 60 * 1000;
        // Age is counted in fractional days. An entry modified 7.5 days ago gives 648,000,000 /
        // 86,400,000 = 7.5 and counts as old, while one modified 6.9 days ago is kept. A missing
        // file has a lastModified of 0, so it counts as very old.
        double daysAgo = (System.currentTimeMillis() - timestamp) / ((double) millisecondsPerDay);
        final double maxDaysOld = 7;

        return daysAgo >= maxDaysOld;
    }
}
