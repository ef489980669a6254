// Stand-in for the Maps SDK's MapStyleOptions (the SDK needs Google Play services, which no machine here has).
// Holds the style JSON read from a raw resource.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public final class MapStyleOptions {
	final String json;

	private MapStyleOptions(String json) {
		this.json = json;
	}

	public static MapStyleOptions loadRawResourceStyle(Context c, int id) {
		try (InputStream in = c.getResources().openRawResource(id)) {
			return new MapStyleOptions(new String(in.readAllBytes(), "UTF-8"));
		} catch (IOException e) {
			throw new Resources.NotFoundException("Failed to read resource " + id + ": " + e);
		}
	}
}
