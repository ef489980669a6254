/*
 * Keeps an in-memory copy of the app's preferences so readers need not query the shared
 * preferences store each time. getInstance creates the single instance on first use and fills it
 * through load. Later changes in the store are only seen after load is called again. load writes
 * every field while holding one static lock, which most getters also take.
 */
package app.settings;

import android.content.Context;

import ch.lorledex.utilities.utilities.PreferencesUtility;

class SettingsCache {
    /**
     * Static, so it guards the fields of whichever instance exists; getInstance synchronizes on
     * the class instead, not on this lock.
     */
    private static final Object lock = new Object();

    private static SettingsCache instance = null;
    /**
     * Class-level synchronization makes creation and the first load happen once, even when several
     * threads call at the same moment. The context is only used on that first call; later calls
     * ignore it.
     */
    public static synchronized SettingsCache getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsCache();
            instance.load(context);
        }
        return instance;
    }
    private SettingsCache() {}

    private String mapType;
    private String djiDroneType;

    private boolean hasPremiumForDevelopers;
    private boolean isAdminMode;

    private boolean hideObstaclesOnZoomLevel;
    private boolean showPrimaryAirportMarkers;
    private boolean showSecondaryAirportMarkers;
    private boolean showAirportNoFlyZones;
    private boolean showAirportCtrs;
    private boolean showNatureReserveMarkers;
    private boolean showNatureReserveNoFlyZones;
    private boolean showLocalRestrictionMarkers;
    private boolean showLocalRestrictionZones;
    private boolean considerDjiData;
    private boolean showDjiRestrictionMarkers;
    private boolean showDjiRestrictionZones;
    private boolean showDjiMapButton;
    private boolean showDjiMapButtonExplanation;
    private boolean showDjiWarningZones;
    private boolean showDjiEnhancedWarningZones;

    private boolean useTranslatedTexts;

    boolean isHideObstaclesOnZoomLevel() {
        synchronized (lock) {
            return hideObstaclesOnZoomLevel;
        }
    }

    boolean isShowPrimaryAirportMarkers() {
        synchronized (lock) {
            return showPrimaryAirportMarkers;
        }
    }

    boolean isShowSecondaryAirportMarkers() {
        synchronized (lock) {
            return showSecondaryAirportMarkers;
        }
    }

    boolean isShowAirportNoFlyZones() {
        synchronized (lock) {
            return showAirportNoFlyZones;
        }
    }

    boolean isShowAirportCtrs() {
        synchronized (lock) {
            return showAirportCtrs;
        }
    }

    boolean isShowNatureReserveMarkers() {
        synchronized (lock) {
            return showNatureReserveMarkers;
        }
    }

    boolean isShowNatureReserveNoFlyZones() {
        synchronized (lock) {
            return showNatureReserveNoFlyZones;
        }
    }

    boolean isShowLocalRestrictionMarkers() {
        synchronized (lock) {
            return showLocalRestrictionMarkers;
        }
    }

    boolean isShowLocalRestrictionZones() {
        synchronized (lock) {
            return showLocalRestrictionZones;
        }
    }

    boolean isConsiderDjiData() {
        synchronized (lock) {
            return considerDjiData;
        }
    }

    boolean isShowDjiRestrictionMarkers() {
        synchronized (lock) {
            return showDjiRestrictionMarkers;
        }
    }

    boolean isShowDjiRestrictionZones() {
        synchronized (lock) {
            return showDjiRestrictionZones;
        }
    }

    boolean isShowDjiMapButton() {
        synchronized (lock) {
            return showDjiMapButton;
        }
    }

    boolean isShowDjiMapButtonExplanation() {
        synchronized (lock) {
            return showDjiMapButtonExplanation;
        }
    }

    boolean isShowDjiWarningZones() {
        synchronized (lock) {
            return showDjiWarningZones;
        }
    }

    boolean isShowDjiEnhancedWarningZones() {
        synchronized (lock) {
            return showDjiEnhancedWarningZones;
        }
    }

    /**
     * Null default: with no stored "djiDroneType", getDjiDroneType returns null, and
     * SettingsFragment uses this same value as the list default when DjiAreaCache offers no
     * default drone type.
     */
    static final String defaultDroneType = null;
    /**
     * Holds the entry value saved by the drone-type list preference, which is the drone type's
     * name rather than its display name.
     */
    String getDjiDroneType() {
        synchronized (lock) {
            return djiDroneType;
        }
    }

    String getMapType() {
        return mapType;
    }

    boolean isUseTranslatedTexts() {
        synchronized (lock) {
            return useTranslatedTexts;
        }
    }

    boolean hasPremium() {
        synchronized (lock) {
            return hasPremiumForDevelopers;
        }
    }

    boolean isAdminMode() {
        synchronized (lock) {
            return isAdminMode;
        }
    }

    /**
     * Rereads every cached value from the shared preferences. Keys and defaults agree with those
     * given to the preferences built in SettingsFragment; for example "showDjiWarningZones"
     * defaults to false in both places.
     */
    void load(Context context) {
        synchronized (lock) {
            loadMapType(context);
            loadBooleanSettings(context);
            // These three flags are read outside loadBooleanSettings: translated texts default to
            // on, while the premium and admin flags default to off.
            this.useTranslatedTexts = PreferencesUtility.getPreferences(context).getBoolean("useTranslatedTextsForLocalRestrictions", true);
            this.hasPremiumForDevelopers = PreferencesUtility.getPreferences(context).getBoolean("hasPremiumForDevelopers", false);
            this.isAdminMode = PreferencesUtility.getPreferences(context).getBoolean("isAdminMode", false);
        }
    }

    private void loadMapType(Context context) {
        // Defaults to "roads", the same default the map-type list in SettingsFragment declares.
        this.mapType = PreferencesUtility.getPreferences(context).getString("googleMapsType", "roads");
    }

    private void loadBooleanSettings(Context context) {
        // Every flag here defaults to true except the four DJI marker, zone, warning-zone and
        // enhanced-warning-zone flags, which default to false; the drone type string is read in
        // this method too.
        this.hideObstaclesOnZoomLevel = PreferencesUtility.getPreferences(context).getBoolean("hideObstaclesOnZoomLevel", true);
        this.showPrimaryAirportMarkers = PreferencesUtility.getPreferences(context).getBoolean("showPrimaryAirportMarkers", true);
        this.showSecondaryAirportMarkers = PreferencesUtility.getPreferences(context).getBoolean("showSecondaryAirportMarkers", true);
        this.showAirportNoFlyZones = PreferencesUtility.getPreferences(context).getBoolean("showAirportNoFlyZones", true);
        this.showAirportCtrs = PreferencesUtility.getPreferences(context).getBoolean("showAirportCtrs", true);
        this.showNatureReserveMarkers = PreferencesUtility.getPreferences(context).getBoolean("showNatureReserveMarkers", true);
        this.showNatureReserveNoFlyZones = PreferencesUtility.getPreferences(context).getBoolean("showNatureReserveNoFlyZones", true);
        this.showLocalRestrictionMarkers = PreferencesUtility.getPreferences(context).getBoolean("showLocalRestrictionMarkers", true);
        this.showLocalRestrictionZones = PreferencesUtility.getPreferences(context).getBoolean("showLocalRestrictionZones", true);
        this.considerDjiData = PreferencesUtility.getPreferences(context).getBoolean("considerDjiData", true);
        this.showDjiRestrictionMarkers = PreferencesUtility.getPreferences(context).getBoolean("showDjiRestrictionMarkers", false);
        this.showDjiRestrictionZones = PreferencesUtility.getPreferences(context).getBoolean("showDjiRestrictionZones", false);
        this.djiDroneType = PreferencesUtility.getPreferences(context).getString("djiDroneType", defaultDroneType);
        this.showDjiMapButton = PreferencesUtility.getPreferences(context).getBoolean("showDjiMapButton", true);
        this.showDjiMapButtonExplanation = PreferencesUtility.getPreferences(context).getBoolean("showDjiMapButtonExplanation", true);
        this.showDjiWarningZones = PreferencesUtility.getPreferences(context).getBoolean("showDjiWarningZones", false);
        this.showDjiEnhancedWarningZones = PreferencesUtility.getPreferences(context).getBoolean("showDjiEnhancedWarningZones", false);
    }
}
