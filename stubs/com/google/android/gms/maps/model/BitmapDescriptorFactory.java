// Stand-in for the Maps SDK's BitmapDescriptorFactory (the SDK needs Google Play services, which no machine here has).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap b) {
		return new BitmapDescriptor(b);
	}
}
