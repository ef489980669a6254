// Stand-in for the Maps SDK's CameraUpdateFactory (see MapView: no Google Play services here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng t, float z) {
		return new CameraUpdate(new CameraPosition(t, z));
	}
}
