// Stand-in for the Maps SDK's Marker (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	private String snippet;

	public Marker(List<Marker> map, MarkerOptions o) {
		super(map, o, o.visible);
		position = o.position;
		title = o.title;
		snippet = o.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String s) {
		snippet = s;
	}
}
