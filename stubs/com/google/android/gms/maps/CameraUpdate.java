// Stand-in for the Maps SDK's CameraUpdate (see MapView: no Google Play services here): the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition p;

	CameraUpdate(CameraPosition p) {
		this.p = p;
	}
}
