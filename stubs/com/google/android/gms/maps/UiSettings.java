// Stand-in for the Maps SDK's UiSettings (see MapView: no Google Play services here).
package com.google.android.gms.maps;

public final class UiSettings {
	boolean toolbar = true;

	public void setMapToolbarEnabled(boolean b) {
		toolbar = b;
	}
}
