// Stand-in for the Maps SDK's BitmapDescriptor (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap b) {
		bitmap = b;
	}
}
