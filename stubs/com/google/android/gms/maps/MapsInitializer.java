// Stand-in for the Maps SDK's MapsInitializer (see MapView: no Google Play services here); there is nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static void initialize(Context c) {}
}
