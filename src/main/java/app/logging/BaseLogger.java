/*
 * Template for all loggers. The public log methods check a global switch and Android's per-tag
 * level, then pass lists of lines to the subclass's handleInfo, handleWarning or handleError.
 * Warnings and errors are also forwarded to Firebase Crashlytics when the static flag is on:
 * throwables go through recordException and plain warning lines through log. The variants that
 * take a throwable first turn it into a three-line text. The event methods only write an info
 * line.
 */
package app.logging;

import android.os.Bundle;
import android.util.Log;

import app.base.BaseApplication;

import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.NullUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Super class for loggers
 */
public abstract class BaseLogger implements Logger {
    /**
     * Application id, used both as the Android log tag and for the isLoggable level check.
     */
    protected static final String TAG = BaseApplication.getAppId();
    
    /**
     * These flags are static, so one switch affects every logger. Crashlytics forwarding stays off
     * until someone sets it, for example AppInitializer.
     */
    private static boolean enabled = true;
    private static boolean crashlyticsEnabled = false;

    private final Class<?> owner;

    protected BaseLogger(Class<?> ownerClass) {
        owner = ownerClass;
    }

    // utility methods

    private String formatThrowable(String message, Throwable throwable) {
        // A throwable without a message gets a placeholder, so the text always has three parts:
        // the caller's message, the throwable type and the throwable's own message.
        String throwableMessage = throwable.getMessage();
        String originalThrowableMessage = NullUtility.nvl(throwableMessage, "[No Throwable Message]");
        return message + BaseUtility.getLinebreak() + "Throwable of Type " + throwable.getClass().getName()
                + BaseUtility.getLinebreak() + "Original Throwable-Message: " + originalThrowableMessage;
    }

    // service methods

    public static boolean isCrashlyticsEnabled() {
        return crashlyticsEnabled;
    }

    public static void setEnabled(boolean enabled) {
        BaseLogger.enabled = enabled;
    }

    public static void setCrashlyticsEnabled(boolean crashlyticsEnabled) { BaseLogger.crashlyticsEnabled = crashlyticsEnabled; }

    // implementation methods

    @Override
    public final void logInfoLines(List<String> lines) {
        if (isLoggable(Log.INFO)) {
            handleInfo(lines);
        }
    }

    @Override
    public final void logInfoException(String information, Throwable throwable) {
        // Only the formatted text is logged at info level; the throwable is not sent to
        // Crashlytics.
        String loggedText = formatThrowable(information, throwable);
        logInfo(loggedText);
    }

    /**
     * Passes an empty Bundle, and the base logEventBundle ignores the data anyway.
     */
    @Override
    public void logEvent(String eventName) {
        logEventBundle(eventName, new Bundle());
    }

    @Override
    public final void logWarningException(String information, Throwable throwable) {
        String loggedText = formatThrowable(information, throwable);
        if (isLoggable(Log.WARN)) {
            handleWarning(CollectionUtility.toList(loggedText));
            if (isCrashlyticsEnabled()) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        }
    }

    @Override
    public final void logErrorException(String information, Throwable throwable) {
        // The stack trace is printed to standard error before the level check, so it appears even
        // when logging is switched off.
        throwable.printStackTrace();
        String loggedText = formatThrowable(information, throwable);
        if (isLoggable(Log.ERROR)) {
            handleError(CollectionUtility.toList(loggedText));
            if (isCrashlyticsEnabled()) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        }
    }

    @Override
    public final void logWarningLines(List<String> lines) {
        if (isLoggable(Log.WARN)) {
            handleWarning(lines);
            if (isCrashlyticsEnabled()) {
                // The warning lines are joined with line breaks by the helper and sent as one
                // Crashlytics log message, not as an exception.
                FirebaseCrashlytics.getInstance().log(
                        StringUtility.concatIgnoreEmpty(
                                lines,
                                BaseUtility.getLinebreak()
                        )
                );
            }
        }
    }

    @Override
    public void logSearchEvent(String searchTerm) {
        logInfo("Log search event: " + searchTerm);
    }

    @Override
    public void logEventBundle(String eventName, Bundle eventData) {
        logInfo("Log event: " + eventName);
    }

    protected abstract void handleInfo(List<String> lines);

    protected abstract void handleWarning(List<String> lines);

    protected abstract void handleError(List<String> lines);

    /**
     * The varargs are turned into a list and passed through logInfoLines, so the same level check
     * applies.
     */
    @Override
    public final void logInfo(String... lines) {
        logInfoLines(CollectionUtility.toList(lines));
    }

    @Override
    public final void logWarning(String... lines) {
        logWarningLines(CollectionUtility.toList(lines));
    }

    @Override
    public final void logError(Throwable throwable) {
        // Only the throwable's message reaches handleError, not its type or stack trace.
        throwable.printStackTrace();
        if (isLoggable(Log.ERROR)) {
            handleError(CollectionUtility.toList(throwable.getMessage()));
            if (isCrashlyticsEnabled()) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        }
    }

    /**
     * Both the global switch and Android's level for TAG must allow the message. Android's default
     * for a tag is INFO and above unless a system property changes it.
     */
    protected boolean isLoggable(int priority) {
        return enabled && Log.isLoggable(TAG, priority);
    }

    protected Class<?> getOwnerClass() {
        return owner;
    }
}
