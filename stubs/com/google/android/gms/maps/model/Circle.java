// Stand-in for the Maps SDK's Circle (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle extends Overlay {
	public Circle(List<Circle> map, CircleOptions o) {
		super(map, o, true);
	}
}
