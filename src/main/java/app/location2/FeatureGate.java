/*
 * Treats the gated feature as enabled exactly when AppSettings.isTrialActive is true.
 */
package app.location2;

import android.content.Context;

import app.settings.AppSettings;

public final class FeatureGate {

    public static boolean isSettingEnabled(Context context) {
        return AppSettings.isTrialActive(context);
    }
}
