/*
 * Opens raw Android resources as UTF-8 character readers; the caller owns the returned reader and
 * must close it.
 */
package app.logfiles;

import android.content.Context;

import app.logging.Logger;
import app.logging.LoggerProvider;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class ResourceReader {
	private static final Logger logger;
	
	static {
		logger = LoggerProvider.getFactory().getLogger(ResourceReader.class);
	}
	
	/**
	 * Opens an {@link InputStreamReader} for a resource with the ID rawId.
	 *
	 * @return The InputStreamReader.
	 */
	public static InputStreamReader openRawReader(Context context, int rawId) {
		try {
			// The constructor that takes a charset name declares UnsupportedEncodingException, so
			// the fallback uses the StandardCharsets overload, which cannot throw it.
			return new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new InputStreamReader(context.getResources().openRawResource(rawId), StandardCharsets.UTF_8);
		}
	}
}
