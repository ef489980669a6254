// Stand-in for Play services' LocationSettingsResponse (no Google Play services here).
package com.google.android.gms.location;

/**
 * Has no getLocationSettingsStates(), unlike the Play services class.
 */
public class LocationSettingsResponse {
}
