// Stand-in for Firebase Crashlytics: there is no Firebase project or Google Play services here, so reports are
// written to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void recordException(Throwable t) {
		Log.e("Crashlytics", "Recorded exception", t);
	}

	public void log(String message) {
		Log.i("Crashlytics", message);
	}
}
