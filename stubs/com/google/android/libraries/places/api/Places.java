// Stand-in for the Places SDK (its server can't be reached from here): clients make predictions with the platform's
// Geocoder instead.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
	private static boolean initialized;

	public static void initialize(Context c, String apiKey) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Works uninitialized; the Places SDK throws IllegalStateException here.
	 */
	public static PlacesClient createClient(Context c) {
		return new PlacesClient(c);
	}
}
