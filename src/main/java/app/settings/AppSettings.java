/*
 * Static facade over the app's settings. Most getters read the SettingsCache singleton. The rating
 * and donation dialog flags, the donor flag, the app start counter and the weather server URL are
 * read straight from shared preferences, with defaults. Setters for cached values write through
 * SharedPreferences.Editor.apply and then call notifySettingsChanged so the cache reloads; the two
 * dialog setters skip that because their getters bypass the cache. countAppStart and
 * scheduleRatingDialog both move the same numberOfExecutedAppStarts counter.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import ch.lorledex.utilities.utilities.PreferencesUtility;

import com.google.android.gms.maps.GoogleMap;

public class AppSettings {

    /**
     * Inverts the cached hide-on-zoom flag, so false from the cache means obstacles show at every
     * zoom level.
     */
    public static boolean isShowObstaclesOnAllZoomLevels(Context context) {
        return !SettingsCache.getInstance(context).isHideObstaclesOnZoomLevel();
    }

    public static boolean isShowPrimaryAirportMarkers(Context context) {
        return SettingsCache.getInstance(context).isShowPrimaryAirportMarkers();
    }
    public static boolean shouldShowRatingDialog(Context context) {
        // Defaults to true, so a fresh install reports the rating dialog as due until
        // setShowRatingDialog stores a value.
        return PreferencesUtility.getPreferences(context).getBoolean("showRatingDialog", true);
    }

    public static boolean isShowSecondaryAirportMarkers(Context context) {
        return SettingsCache.getInstance(context).isShowSecondaryAirportMarkers();
    }

    public static boolean isUseTranslatedTexts(Context context) {
        return SettingsCache.getInstance(context).isUseTranslatedTexts();
    }

    /**
     * Reloads the singleton cache from the context; call this after any preference write that a
     * cached getter must reflect.
     */
    public static void notifySettingsChanged(Context context) {
        SettingsCache.getInstance(context).load(context);
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk later, so the reload that
     * follows already sees the new value.
     */
    public static void setAdminMode(Context context, boolean adminModeEnabled) {
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putBoolean("isAdminMode", adminModeEnabled);
        editor.apply();
        notifySettingsChanged(context);
    }

    public static void setDonor(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putBoolean("isDonor", value);
        editor.apply();
        notifySettingsChanged(context);
    }

    public static void setPremiumForDevelopers(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putBoolean("hasPremiumForDevelopers", value);
        editor.apply();
        notifySettingsChanged(context);
    }

    public static void setShowDjiMapButtonExplanation(Context context, boolean showDjiMapButtonExplanation) {
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putBoolean("showDjiMapButtonExplanation", showDjiMapButtonExplanation);
        editor.apply();
        notifySettingsChanged(context);
    }

    /**
     * No cache reload is needed, since shouldShowDonationDialog reads this key directly, as
     * shouldShowRatingDialog does for the next setter.
     */
    public static void setShowDonationDialog(Context context, boolean showDonationDialog) {
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putBoolean("showDonationDialog", showDonationDialog);
        editor.apply();
    }

    public static void setShowRatingDialog(Context context, boolean showRatingDialog) {
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putBoolean("showRatingDialog", showRatingDialog);
        editor.apply();
    }

    /**
     * Arms the rating dialog and advances the start counter to the next count ending in 9, leaving
     * it unchanged if it already ends in 9. For 23 starts, 23 % 10 = 3, 10 - 3 = 7, and minus 1
     * gives 6, so the counter becomes 29. 20 starts also gives 29, and 29 stays 29.
     */
    public static void scheduleRatingDialog(Context context) {
        final int appStarts = getAppStartCount(context);
        int ratingDialogInFuture = 10 - appStarts % 10;
        ratingDialogInFuture = ratingDialogInFuture - 1;
        setShowRatingDialog(context, true);
        addAppStarts(context, ratingDialogInFuture);
    }

    public static String getDjiDroneType(Context context) {
        return SettingsCache.getInstance(context).getDjiDroneType();
    }

    /**
     * Maps the cached map type name to a GoogleMap constant. Unknown names fall back to
     * MAP_TYPE_NORMAL, so "roadmap" gives normal. A null name makes the string switch throw
     * NullPointerException.
     */
    public static int getMapTypeId(Context context) {
        String mapTypeName = SettingsCache.getInstance(context).getMapType();

        switch (mapTypeName) {
            case "satellite":
                return GoogleMap.MAP_TYPE_SATELLITE;
            case "hybrid":
                return GoogleMap.MAP_TYPE_HYBRID;
            case "terrain":
                return GoogleMap.MAP_TYPE_TERRAIN;
            default:
                return GoogleMap.MAP_TYPE_NORMAL;
        }
    }

    /**
     * Zero when the key has never been written.
     */
    public static int getAppStartCount(Context context) {
        return PreferencesUtility.getPreferences(context).getInt("numberOfExecutedAppStarts", 0);
    }

    public static boolean isTrialActive(Context context) {
        return SettingsCache.getInstance(context).hasPremium();
    }

    public static void countAppStart(Context context) {
        addAppStarts(context, 1);
    }

    /**
     * Reads the current count, adds the delta and stores the sum. scheduleRatingDialog passes
     * deltas from 0 to 9, and countAppStart passes 1.
     */
    private static void addAppStarts(Context context, int additionalAppStarts) {
        final int appStarts = getAppStartCount(context);
        SharedPreferences.Editor editor = PreferencesUtility.getPreferences(context).edit();
        editor.putInt("numberOfExecutedAppStarts", appStarts + additionalAppStarts);
        editor.apply();
    }

    public static void initSettings(Context context) {
        // nothing to do here, only obtain the instance to guarantee that the settings are there
        SettingsCache.getInstance(context);
    }

    public static boolean isPremiumActive(Context context) {
        return SettingsCache.getInstance(context).isAdminMode();
    }

    public static boolean isConsiderDjiData(Context context) {
        return SettingsCache.getInstance(context).isConsiderDjiData();
    }

    /**
     * Read straight from preferences with default false, so it does not depend on the cache reload
     * that setDonor triggers.
     */
    public static boolean isDonor(Context context) {
        return PreferencesUtility.getPreferences(context).getBoolean("isDonor", false);
    }

    public static boolean isShowAirportCtrs(Context context) {
        return SettingsCache.getInstance(context).isShowAirportCtrs();
    }

    public static boolean isShowAirportNoFlyZones(Context context) {
        return SettingsCache.getInstance(context).isShowAirportNoFlyZones();
    }

    /**
     * Every DJI check from here on requires isConsiderDjiData as well as its own flag, so turning
     * DJI data off hides all of them.
     */
    public static boolean canShowDjiEnhancedWarningZones(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && settings.isShowDjiEnhancedWarningZones();
    }

    public static boolean canShowDjiMapButton(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && settings.isShowDjiMapButton();
    }

    public static boolean canShowDjiMapButtonExplanation(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && settings.isShowDjiMapButtonExplanation();
    }

    public static boolean canShowDjiRestrictionMarkers(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && settings.isShowDjiRestrictionMarkers();
    }

    public static boolean canShowDjiRestrictionZones(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && settings.isShowDjiRestrictionZones();
    }

    /**
     * Uses the inverted hide-on-zoom flag, like isShowObstaclesOnAllZoomLevels, but is also gated
     * on DJI data.
     */
    public static boolean canShowDjiAreasOnAllZoomLevels(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && !settings.isHideObstaclesOnZoomLevel();
    }

    public static boolean canShowDjiWarningZones(Context context) {
        final SettingsCache settings = SettingsCache.getInstance(context);
        return settings.isConsiderDjiData() && settings.isShowDjiWarningZones();
    }

    /**
     * Defaults to true until setShowDonationDialog stores a value.
     */
    public static boolean shouldShowDonationDialog(Context context) {
        return PreferencesUtility.getPreferences(context).getBoolean("showDonationDialog", true);
    }

    /**
     * Falls back to the hard-coded endpoint when no weatherServerUrl has been stored.
     */
    public static String getWeatherServerUrl(Context context) {
        return PreferencesUtility.getPreferences(context).getString("weatherServerUrl", "https://api.openweathermap.org/data/2.5/onecall");
    }

    public static boolean isShowLocalRestrictionMarkers(Context context) {
        return SettingsCache.getInstance(context).isShowLocalRestrictionMarkers();
    }

    public static boolean isShowLocalRestrictionZones(Context context) {
        return SettingsCache.getInstance(context).isShowLocalRestrictionZones();
    }

    public static boolean isShowNatureReserveMarkers(Context context) {
        return SettingsCache.getInstance(context).isShowNatureReserveMarkers();
    }

    public static boolean isShowNatureReserveNoFlyZones(Context context) {
        return SettingsCache.getInstance(context).isShowNatureReserveNoFlyZones();
    }
}
