// Stand-in for the Maps SDK's MapView: the real one draws only through Google Play services, which no machine here has.
// A plain FrameLayout; getMapAsync hands over an in-memory GoogleMap on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private GoogleMap map;

	public MapView(Context c, AttributeSet a) {
		super(c, a);
	}

	public void getMapAsync(OnMapReadyCallback c) {
		if (map == null) map = new GoogleMap();
		new Handler(Looper.getMainLooper()).post(() -> c.onMapReady(map));
	}

	/**
	 * These lifecycle calls do nothing here; the real view needs them forwarded.
	 */
	public void onCreate(Bundle b) {}
	public void onSaveInstanceState(Bundle b) {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onLowMemory() {}
}
