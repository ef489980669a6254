// Stand-in for the Maps SDK's OnMapReadyCallback (see MapView: no Google Play services here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
