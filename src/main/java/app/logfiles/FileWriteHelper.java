/*
 * Writes lists of text lines to a file through a BufferedWriter and logs every failure to the
 * console logger instead of throwing. writeFile opens the writer, passes it to writeLines and
 * closes it in finally. When an IOException occurs, it also checks the external storage state so
 * it can log whether storage was unavailable.
 */
package app.logfiles;

import app.logging.BaseLogger;
import app.logging.ConsoleLogger;
import app.logging.LogException;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class FileWriteHelper {
	
	private static BaseLogger getLogger() {
		return ConsoleLogger.getInstance();
	}
	
	private static boolean closeQuietly(Writer closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				logCloseError(e);
				return false;
			}
		}
		
		return true;
	}
	
	private static boolean canWriteExternalStorage() {
		return FileSystemUtils.isExternalStorageReadable() && FileSystemUtils.isExternalStorageWritable();
	}
	
	private static void logWriteError(Exception e) {
		getLogger().logErrorException("Cannot write file content", e);
		e.printStackTrace();
	}
	
	private static void logCloseError(IOException e) {
		getLogger().logErrorException("Cannot close FileWriter", e);
		e.printStackTrace();
	}
	
	private static void logWriterError(Exception e) {
		getLogger().logErrorException("Cannot create BufferedWriter", e);
		e.printStackTrace();
	}
	
	/**
	 * Each line is followed by the platform line separator, and flush pushes the buffered data to
	 * the file before true is returned. On failure the writer is closed here and then again by
	 * writeFile's finally.
	 */
	private static boolean writeLines(BufferedWriter writer, List<String> lines) {
		if (CollectionUtility.isNullOrEmpty(lines)) {
			return false;
		}
		
		try {
			for (String line : lines) {
				writer.append(line);
				writer.newLine();
			}
			
			writer.flush();
		} catch (IOException e) {
			logWriteError(e);
			closeQuietly(writer);
			return false;
		}
		
		return true;
	}
	
	/**
	 * @param file   the filepath
	 * @param lines  content, must not be empty
	 * @param append if true: appends the lines to the file
	 *               if false: replaces file content
	 * @return true if successful else false
	 */
	public static boolean writeFile(File file, List<String> lines, boolean append) {
		// Lines are checked before the file is opened, so an empty list leaves the file untouched
		// even when append is false, which would otherwise truncate it.
		if (CollectionUtility.isNullOrEmpty(lines)) {
			return false;
		}
		
		BufferedWriter writer = null;
		boolean success = false;
		
		try {
			writer = new BufferedWriter(new FileWriter(file, append));
			success = writeLines(writer, lines);
		} catch (FileNotFoundException e) {
			getLogger().logWarning("Invalid file: is null or does not exist on file system");
		} catch (IOException e) {
			logWriterError(e);
			
			if (!canWriteExternalStorage()) {
				getLogger().logError(new LogException("Storage is not accessible! Cannot modify file " + file.getAbsolutePath()));
			}
		} finally {
			closeQuietly(writer);
		}
		
		return success;
	}
}
