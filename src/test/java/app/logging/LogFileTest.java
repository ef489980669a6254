/*
 * Checks the app's log files under Robolectric: the daily file the start writes, the deletion of
 * old day folders, and which messages the level and the two switches let through to the file and
 * the crash reporter.
 */
package app.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.base.BaseApplication;

import ch.lorledex.dronemaps.AppRun;
import ch.lorledex.utilities.utilities.TimeUtility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
	private static File logRoot() {
		return new File(BaseApplication.getInternalRoot(), "Logging");
	}

	private static String today() throws Exception {
		File file = new File(logRoot(), "Logging_" + TimeUtility.getCurrentDayAsFilenameString() + "/log_complete.txt");
		// A missing file reads as empty, so checks fail instead of throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	private static String crashReports() {
		StringBuilder text = new StringBuilder();
		// Collects the message and throwable of each item logged under the Crashlytics tag, one
		// per line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
			text.append(item.msg).append(item.throwable).append('\n');
		}
		return text.toString();
	}

	@Test
	public void startWritesItsLinesToTodaysFile() throws Exception {
		AppRun.start();
		// (?s) lets dots cross lines and the optional prefix allows earlier lines, so any line may
		// be the timestamped CSV parser entry.
		assertTrue(today().matches("(?s)(.*\n)?" + TimeUtility.getCurrentDayAsFilenameString()
				+ " \\d\\d:\\d\\d:\\d\\d\\.\\d{3} --- INFO: CsvParser: Removed \\d+ empty rows from csv\n.*"));
	}

	@Test
	public void startDeletesLogFoldersOfSevenDaysAndMore() throws Exception {
		long day = 24 * 60 * 60 * 1000L;
		File old = new File(logRoot(), "Logging_old");
		File recent = new File(logRoot(), "Logging_recent");
		assertTrue(new File(old, "sub").mkdirs() && new File(old, "sub/log_complete.txt").createNewFile() && recent.mkdirs());
		// Set after the children exist, since creating them updates the folder's time; seven days
		// plus a minute against six days brackets the limit.
		old.setLastModified(System.currentTimeMillis() - 7 * day - 60000);
		recent.setLastModified(System.currentTimeMillis() - 6 * day);
		// Robolectric created the application before the folders existed; its start step runs again.
		RuntimeEnvironment.getApplication().onCreate();
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void levelEnabledAndCrashReportRules() throws Exception {
		Logger log = LoggerProvider.getFactory().getLogger(LogFileTest.class);
		// Only warnings and above count as loggable for the logger's tag, so the info line must
		// stay out of the file.
		ShadowLog.setLoggable(BaseLogger.TAG, Log.WARN);
		log.logInfo("info below level");
		log.logWarning("warning one");
		log.logError(new Exception("error one"));
		String file = today();
		assertFalse(file.contains("info below level"));
		assertTrue(file.contains(" --- WARNING: LogFileTest: warning one\n"));
		assertTrue(file.contains(" --- ERROR: LogFileTest: error one\n"));
		assertTrue(crashReports().contains("warning one") && crashReports().contains("error one"));
		try {
			BaseLogger.setCrashlyticsEnabled(false);
			log.logWarning("warning unreported");
			assertTrue(today().contains("warning unreported"));
			BaseLogger.setEnabled(false);
			log.logError(new Exception("error disabled"));
			assertFalse(today().contains("error disabled"));
			assertFalse(crashReports().contains("unreported") || crashReports().contains("disabled"));
		} finally {
			// Set through static calls, so both are restored even after a failed assertion,
			// sparing later tests.
			BaseLogger.setEnabled(true);
			BaseLogger.setCrashlyticsEnabled(true);
		}
	}
}
