/*
 * Static helpers for Android code: closing streams without throwing, counting substrings, reading
 * system services and settings, checking SDK level, screen orientation and Wi-Fi, restarting the
 * app, and mailing data files. Most methods stand alone. The mail path chains several steps: it
 * lists the folder from FileSystemUtils.createDailyDataDir, turns each file into a content URI
 * through the app's file provider, and hands them to an email chooser. closeClosable and
 * restartApp report failures through the class logger instead of throwing.
 */
package ch.lorledex.utilities.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import app.logfiles.FileSystemUtils;
import app.logging.Logger;
import app.logging.LoggerProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseUtility {
    private static final String SLASH = "/";
    private static final Logger LOGGER = LoggerProvider.getFactory().getLogger(BaseUtility.class);

    /**
     * Returns true when the closeable is null or closes normally. On an IOException it logs the
     * error and returns false, so callers can close in a finally block without extra handling.
     */
    public static boolean closeClosable(Closeable closeable) {
        boolean success;
        if (closeable != null) {
            try {
                closeable.close();
                success = true;
            } catch (IOException exception) {
                success = false;
                LOGGER.logErrorException("Failed to close closeable " + closeable.toString(), exception);
            }
        } else {
            success = true;
        }

        return success;
    }

    /**
     * Counts non-overlapping matches by measuring how much text the removal took away. For
     * "abcabc" and "bc", the text shrinks to "aa", so 4 characters were removed and 4 / 2 = 2. For
     * "aaa" and "aa" the result is 1. An empty search string removes nothing, so the result is 0
     * and the division is never reached.
     */
    public static int countOccurences(String testedString, String searchedSubstring) {
        final String withoutSubstring = testedString.replace(searchedSubstring, "");
        final int removedLength = testedString.length() - withoutSubstring.length();
        return searchedSubstring.isEmpty() ? removedLength : removedLength / searchedSubstring.length();
    }

    public static String createRandomUid() {
        return UUID.randomUUID().toString();
    }

    static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Keeps the part after the last dot, so "java.util.List" gives "List" and a nested class keeps
     * its "Outer$Inner" form. A name with no dot, or one ending in a dot, is returned whole.
     */
    public static String getClassName(Class<?> classType) {
        String value = classType.getName();
        final int lastDotPosition = value.lastIndexOf(".");
        if (lastDotPosition > 0 && lastDotPosition < value.length() - 1) {
            value = value.substring(lastDotPosition + 1);
        }

        return value;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static String getDefaultKeyboard(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * The setting holds a component name of the form package/class, so the part before the first
     * slash is the package.
     */
    public static String getDefaultKeyboardPackageName(Context context) {
        final String keyboard = getDefaultKeyboard(context);
        final String[] split = keyboard.split(SLASH);
        return split[0];
    }

    /**
     * Resolves the activity that handles the home intent as the default and returns its package
     * name.
     */
    public static String getLauncherPackageName(PackageManager packageManager) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        final ResolveInfo result = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        final ActivityInfo activityInfo = result.activityInfo;

        return activityInfo.packageName;
    }

    public static String getLinebreak() {
        return System.getProperty("line.separator");
    }

    /**
     * Prints the full trace, including any chained causes, into an in-memory writer and returns
     * the text.
     */
    public static String getStackTrace(Throwable throwable) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns null and shows a short toast when the VIBRATE permission is missing, so callers must
     * handle null.
     */
    private static Vibrator getVibrator(Context context) {
        final boolean hasPermission = PermissionUtility.hasPermissions(context, android.Manifest.permission.VIBRATE);

        if (hasPermission) {
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } else {
            GuiUtility.showShortToast(context, "Permission Denied");
            return null;
        }
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isCompatibleMinVersion(int minRequiredCode) {
        return Build.VERSION.SDK_INT >= minRequiredCode;
    }

    /**
     * True both for a missing reference and for one whose referent is null or has been cleared.
     */
    public static boolean isNull(Reference<?> reference) {
        return reference == null || reference.get() == null;
    }

    public static boolean isScreenInLandscapeMode(Context context) {
        final int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isWifiEnabled(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static void openExternalLink(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * The launch intent for this package is started with clear-top and new-task flags, and then
     * the current activity is finished. If the package has no launch intent, nothing is started
     * and only a warning is logged.
     */
    public static void restartApp(Activity activity) {
        final Intent intent = activity.getBaseContext().getPackageManager().
            getLaunchIntentForPackage(activity.getBaseContext().getPackageName());

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else {
            LOGGER.logWarning("Failed to restart app");
        }
    }

    /**
     * If listFiles returns null, CollectionUtility.toList turns the null array into an empty list,
     * so the chooser opens with no attachments.
     */
    public static void sendAllDataFilesByMail(Activity activity, String[] recipients) {
        final File folder = FileSystemUtils.createDailyDataDir();
        final List<File> files = CollectionUtility.toList(folder.listFiles());

        sendFilesByMail(activity, recipients, files);
    }

    /**
     * The authority is the package name plus ".fileprovider". A FileProvider with that authority
     * must cover the files' folder, or getUriForFile throws IllegalArgumentException.
     */
    private static void sendFilesByMail(Activity activity, String[] recipients, List<File> files) {
        final ArrayList<Uri> uris = new ArrayList<>();

        for (final File file : files) {
            // Shared through the app's file provider, since file URIs may not leave the app from
            // Android 7 on.
            final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            uris.add(uri);
        }

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Data Files");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without the read grant, the receiving mail app could not open the content URIs in
        // EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(intent, "Pick an Email Provider"));
    }

    /**
     * Encodes the flag as "1" or "0" rather than "true" or "false".
     */
    public static String toString(boolean input) {
        return (input) ? ("1") : ("0");
    }
}
