/*
 * Builds the settings screen. Static entries come from the preferences XML resource, and the rest
 * are created in code and attached to the general and flight-obstacle categories found in it. Each
 * preference uses the key that SettingsCache reads. Obstacle subscreens are added per obstacle
 * type depending on what ObstacleManagerRegistry reports. In the DJI subscreen one checkbox
 * enables or disables the rest, and leaving the view notifies AppSettings.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.airspace.control.airporttype.AirportType;
import app.dji.restriction.DjiAreaCache;
import app.dji.restriction.model.DroneType;
import app.dji.restriction.model.DjiRestrictionArea;
import app.logging.Logger;
import app.map.naturereserves.model.NatureReserveType;
import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.basic_gui.NavigationItemProvider;
import ch.lorledex.utilities.utilities.CollectionUtility;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements NavigationItemProvider {

    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(SettingsFragment.class);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // errors thrown by the framework implementation are logged instead of crashing
        try {
            // Only the framework call sits inside the try, so an exception from it ends this
            // method without being rethrown.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            String message = "Error in Android's PreferenceFragment.onActivityResult()";
            log.logErrorException(message, e);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addCategories. The two categories it looks up by key exist only once
        // this XML is inflated; a missing one would make findPreference return null and the later
        // add calls throw.
        addPreferencesFromResource(R.xml.preferences);
        addCategories();
    }

    private void addCategories() {
        PreferenceCategory generalCategory = getGeneralCategory();
        PreferenceCategory flightCategory = getFlightObstacleCategory();

        // Within the general category the map type is added before the language, and that is their
        // order on screen.
        addGoogleMapsTypePref(generalCategory);
        addLanguagePref(generalCategory);
        addCategoryPrefs(flightCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Logged each time the view is created, so returning to the screen after its view was
        // destroyed logs another visit.
        log.logEvent("Visited Preferences");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs every time the view goes away, whether or not any value was changed.
        AppSettings.notifySettingsChanged(getActivity());
    }

    private PreferenceCategory getGeneralCategory() {
        // The cast assumes the key names a PreferenceCategory in the XML; a preference of another
        // type under that key would throw ClassCastException.
        return (PreferenceCategory)findPreference(getString(R.string.generel_settings_category));
    }

    private PreferenceCategory getFlightObstacleCategory() {
        return (PreferenceCategory)findPreference(getString(R.string.flight_obstacle_settings_category));
    }

    private void addLanguagePref(PreferenceGroup categoryGroup) {
        ListPreference languageList = new ListPreference(getActivity());
        // SettingsCache does not read this key; the chosen value is one of
        // app_language_pref_values.
        languageList.setKey("currentApplicationLocale");
        languageList.setTitle(R.string.language);
        languageList.setEntries(R.array.app_language_pref_texts);
        languageList.setEntryValues(R.array.app_language_pref_values);
        languageList.setDefaultValue("system");
        categoryGroup.addPreference(languageList);
    }

    private void addGoogleMapsTypePref(PreferenceGroup category) {
        ListPreference mapTypeList = new ListPreference(getActivity());
        // Same key and "roads" default as SettingsCache.loadMapType, so both sides agree on the
        // map type until the user picks one.
        mapTypeList.setKey("googleMapsType");
        mapTypeList.setTitle(R.string.map_type_pref_title);
        mapTypeList.setSummary(getString(R.string.map_type_pref_summary));
        mapTypeList.setEntries(R.array.map_type_pref_texts);
        mapTypeList.setEntryValues(R.array.map_type_pref_values);
        mapTypeList.setDefaultValue("roads");
        category.addPreference(mapTypeList);
    }

    private void addCategoryPrefs(PreferenceGroup categoryGroup) {
        // The five subscreens appear in this order. All but the miscellaneous one may be left out,
        // depending on the answer from the obstacle manager registry.
        addMiscSubscreen(categoryGroup);
        addAirportsSubscreen(categoryGroup);
        addNatureReservesSubscreen(categoryGroup);
        addLocalRestrictionsSubscreen(categoryGroup);
        addDjiRestrictionsSubscreen(categoryGroup);
    }

    private void addMiscSubscreen(PreferenceGroup categoryGroup) {
        // A nested PreferenceScreen shows as a row that opens its own page; the inner category
        // gives that page a heading with the same title.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
        preferenceScreen.setTitle(R.string.miscellaneous_pref_subscreen);
        categoryGroup.addPreference(preferenceScreen);

        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.miscellaneous_pref_subscreen);
        preferenceScreen.addPreference(subscreenCategory);

        addHideObstaclesPref(subscreenCategory);
    }

    private void addHideObstaclesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference hideObstaclesOnZoomLevel = new CheckBoxPreference(getActivity());
        hideObstaclesOnZoomLevel.setKey("hideObstaclesOnZoomLevel");
        hideObstaclesOnZoomLevel.setTitle(R.string.hide_on_zoom_level);
        hideObstaclesOnZoomLevel.setSummary(R.string.hide_on_zoom_level_explanation);
        // Defaults to true, as in SettingsCache.
        hideObstaclesOnZoomLevel.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(hideObstaclesOnZoomLevel);
    }

    private void addAirportsSubscreen(PreferenceGroup categoryGroup) {
        // The subscreen is built only when the registry answers false for the airport type's class
        // name; on true the method returns before adding anything.
        if (ObstacleManagerRegistry.getInstance().isManagerAvailable(getActivity(), AirportType.class.getName()))
            return;

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
        preferenceScreen.setTitle(R.string.airports_pref_subscreen);
        categoryGroup.addPreference(preferenceScreen);

        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.airports_pref_subscreen);
        preferenceScreen.addPreference(subscreenCategory);

        addPrimaryAirportMarkersPref(subscreenCategory);
        addSecondaryAirportMarkersPref(subscreenCategory);
        addAirportNoFlyZonesPref(subscreenCategory);
        addAirportCtrsPref(subscreenCategory);
    }

    private void addNatureReservesSubscreen(PreferenceGroup categoryGroup) {
        // Same registry check as the airport subscreen, keyed by NatureReserveType's class name.
        if (ObstacleManagerRegistry.getInstance().isManagerAvailable(getActivity(), NatureReserveType.class.getName()))
            return;

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
        preferenceScreen.setTitle(R.string.nature_reserves_pref_subscreen);
        categoryGroup.addPreference(preferenceScreen);

        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.nature_reserves_pref_subscreen);
        preferenceScreen.addPreference(subscreenCategory);

        addNatureReserveMarkersPref(subscreenCategory);
        addNatureReserveNoFlyZonesPref(subscreenCategory);
    }

    private void addLocalRestrictionsSubscreen(PreferenceGroup categoryGroup) {
        // Same registry check, keyed by the fully qualified class name of the restriction type.
        if (ObstacleManagerRegistry.getInstance().isManagerAvailable(getActivity(), app.restriction.layer.model.RestrictionType.class.getName()))
            return;

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
        preferenceScreen.setTitle(R.string.local_restrictions_pref_subscreen);
        categoryGroup.addPreference(preferenceScreen);

        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.local_restrictions_pref_subscreen);
        preferenceScreen.addPreference(subscreenCategory);

        addLocalRestrictionMarkersPref(subscreenCategory);
        addLocalRestrictionZonesPref(subscreenCategory);
        addTranslatedTextsPref(subscreenCategory);
    }

    private void addDjiRestrictionsSubscreen(PreferenceGroup categoryGroup) {
        // Same registry check, keyed by DjiRestrictionArea's class name.
        if (ObstacleManagerRegistry.getInstance().isManagerAvailable(getActivity(), DjiRestrictionArea.class.getName()))
            return;

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
        preferenceScreen.setTitle(R.string.dji_restrictions_pref_subscreen);
        categoryGroup.addPreference(preferenceScreen);

        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.dji_restrictions_pref_subscreen);
        preferenceScreen.addPreference(subscreenCategory);

        // The controlling checkbox is kept out of the dependent list, so toggling it never
        // disables itself.
        Preference considerDjiData = addConsiderDjiDataPref(subscreenCategory);

        // Collects the map button, the drone type and the four map-content checkboxes. The last
        // two groups sit in their own categories, added directly to the subscreen after its first
        // category.
        List<Preference> dependingPrefs = new ArrayList<>();
        dependingPrefs.add(addDjiMapButtonPref(subscreenCategory));
        dependingPrefs.add(addDjiDroneTypePref(subscreenCategory));
        dependingPrefs.addAll(addVisibleElementsPrefs(preferenceScreen));
        dependingPrefs.addAll(addNormalMapPrefs(preferenceScreen));

        // the other DJI preferences are only enabled while DJI data is considered
        considerDjiData.setOnPreferenceChangeListener((preference, newValue) -> onDjiEnabledChanged(dependingPrefs, preference, newValue));
        // The change listener only fires on later user changes, so the starting enabled state is
        // taken from the cached considerDjiData value.
        setPreferencesEnabled(dependingPrefs, SettingsCache.getInstance(getContext()).isConsiderDjiData());
    }

    private List<Preference> addNormalMapPrefs(PreferenceScreen preferenceScreen) {
        // Adds a second category to the DJI subscreen, headed normal_map, holding the restriction
        // marker and zone checkboxes. The returned list lets the caller tie both to the DJI
        // toggle.
        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.normal_map);
        preferenceScreen.addPreference(subscreenCategory);

        List<Preference> dependingPrefs = new ArrayList<>();
        dependingPrefs.add(addDjiRestrictionMarkersPref(subscreenCategory));
        dependingPrefs.add(addDjiRestrictionZonesPref(subscreenCategory));
        return dependingPrefs;
    }

    private List<Preference> addVisibleElementsPrefs(PreferenceScreen preferenceScreen) {
        // Adds another category to the DJI subscreen for the warning-zone and
        // enhanced-warning-zone checkboxes, returned so the caller can tie them to the DJI toggle.
        PreferenceCategory subscreenCategory = new PreferenceCategory(getContext());
        subscreenCategory.setTitle(R.string.visible_elements_settings_pref_title);
        preferenceScreen.addPreference(subscreenCategory);

        List<Preference> dependingPrefs = new ArrayList<>();
        dependingPrefs.add(addDjiWarningZonesPref(subscreenCategory));
        dependingPrefs.add(addDjiEnhancedWarningZonesPref(subscreenCategory));
        return dependingPrefs;
    }

    private Preference addConsiderDjiDataPref(PreferenceGroup categoryGroup) {
        // Defaults to true, as in SettingsCache, whose value sets the starting enabled state of
        // the dependent preferences.
        CheckBoxPreference considerDjiDataPref = new CheckBoxPreference(getActivity());
        considerDjiDataPref.setKey("considerDjiData");
        considerDjiDataPref.setTitle(R.string.consider_dji_data_pref_title);
        considerDjiDataPref.setSummary(R.string.consider_dji_data_pref_summary);
        considerDjiDataPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(considerDjiDataPref);
        return considerDjiDataPref;
    }

    private Preference addDjiMapButtonPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showDjiMapButtonPref = new CheckBoxPreference(getActivity());
        showDjiMapButtonPref.setKey("showDjiMapButton");
        showDjiMapButtonPref.setTitle(R.string.dji_show_map_button_pref_title);
        showDjiMapButtonPref.setSummary(R.string.dji_show_map_button_pref_summary);
        // Default true matches SettingsCache; the separate map-button explanation flag the cache
        // also loads has no preference on this screen.
        showDjiMapButtonPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(showDjiMapButtonPref);
        return showDjiMapButtonPref;
    }

    private Preference addDjiDroneTypePref(PreferenceGroup subscreenCategory) {
        // The plain title string is passed in so the preference can prefix it to the selected
        // value.
        DjiDroneTypePreference droneTypePref = new DjiDroneTypePreference(getContext(), getString(R.string.dji_drone_type_pref_title));

        // Both the default and the available drone types come from DjiAreaCache.
        DroneType defaultDroneType = DjiAreaCache.getInstance().getDefaultDroneType(getContext());
        // Sorting by display name orders the list as users read it. String.compareTo orders by
        // character code, so upper-case names sort before lower-case ones, and a null display name
        // would throw.
        List<DroneType> droneTypes = StreamSupport.stream(DjiAreaCache.getInstance().getDroneTypes(getActivity()))
                .sorted((one, two) -> one.getDisplayName().compareTo(two.getDisplayName()))
                .collect(Collectors.toList());
        // Names and display names are mapped from the same sorted list, so index i of the entries
        // and of the entry values refers to the same drone type.
        List<String> droneTypeNames = StreamSupport.stream(droneTypes).map(DroneType::getName).collect(Collectors.toList());
        List<String> droneTypeDisplayNames = StreamSupport.stream(droneTypes).map(DroneType::getDisplayName).collect(Collectors.toList());
        // Falls back to SettingsCache.defaultDroneType, which is null, when DjiAreaCache returns
        // no default.
        String defaultDroneTypeName = defaultDroneType == null ? SettingsCache.defaultDroneType : defaultDroneType.getName();
        String currentDroneType = SettingsCache.getInstance(getContext()).getDjiDroneType();

        droneTypePref.setKey("djiDroneType");
        droneTypePref.setTitle(R.string.dji_drone_type_pref_title);
        droneTypePref.setSummary(R.string.dji_drone_type_pref_summary);
        droneTypePref.setEntries(CollectionUtility.toArray(droneTypeDisplayNames, String.class));
        droneTypePref.setEntryValues(CollectionUtility.toArray(droneTypeNames, String.class));
        droneTypePref.setDefaultValue(defaultDroneTypeName);
        // Called after setTitle so the composed "title: value" text replaces the plain resource
        // title. It shows the cached stored value, which is the drone type name, not its display
        // name.
        droneTypePref.updateTitle(currentDroneType);
        subscreenCategory.addPreference(droneTypePref);
        return droneTypePref;
    }

    private Preference addDjiRestrictionMarkersPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showDjiRestrictionMarkers = new CheckBoxPreference(getActivity());
        showDjiRestrictionMarkers.setKey("showDjiRestrictionMarkers");
        showDjiRestrictionMarkers.setTitle(R.string.mark_dji_restrictions_pref_title);
        showDjiRestrictionMarkers.setSummary(R.string.mark_dji_restrictions_pref_summary);
        // Both normal-map DJI checkboxes default to false, matching SettingsCache.
        showDjiRestrictionMarkers.setDefaultValue(Boolean.FALSE);
        categoryGroup.addPreference(showDjiRestrictionMarkers);
        return showDjiRestrictionMarkers;
    }

    private Preference addDjiRestrictionZonesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showDjiRestrictionZones = new CheckBoxPreference(getActivity());
        showDjiRestrictionZones.setKey("showDjiRestrictionZones");
        showDjiRestrictionZones.setTitle(R.string.show_dji_restriction_zones_pref_title);
        showDjiRestrictionZones.setSummary(R.string.show_dji_restrictions_pref_summary);
        showDjiRestrictionZones.setDefaultValue(Boolean.FALSE);
        categoryGroup.addPreference(showDjiRestrictionZones);
        return showDjiRestrictionZones;
    }

    private Preference addDjiWarningZonesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showDjiWarningZones = new CheckBoxPreference(getActivity());

        // The summary is the setting's description, then a space, then the text describing the
        // warning-zone restriction level. The checkbox defaults to false, as in SettingsCache.
        String description = getString(R.string.show_dji_warning_zones_pref_summary);
        String rings = getString(R.string.dji_restriction_level_warning_zone_description);
        String summary = description + " " + rings;
        showDjiWarningZones.setKey("showDjiWarningZones");
        showDjiWarningZones.setTitle(R.string.show_dji_warning_zones_pref_title);
        showDjiWarningZones.setSummary(summary);
        showDjiWarningZones.setDefaultValue(Boolean.FALSE);
        categoryGroup.addPreference(showDjiWarningZones);
        return showDjiWarningZones;
    }

    private Preference addDjiEnhancedWarningZonesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showDjiEnhancedWarningZones = new CheckBoxPreference(getActivity());

        // Built the same way as the warning-zone summary, from the enhanced-warning texts, and
        // likewise defaulting to false.
        String description = getString(R.string.show_dji_enhanced_warning_zones_pref_summary);
        String rings = getString(R.string.dji_restriction_level_enhanced_warning_zone_description);
        String summary = description + " " + rings;
        showDjiEnhancedWarningZones.setKey("showDjiEnhancedWarningZones");
        showDjiEnhancedWarningZones.setTitle(R.string.show_dji_enhanced_warning_zones_pref_title);
        showDjiEnhancedWarningZones.setSummary(summary);
        showDjiEnhancedWarningZones.setDefaultValue(Boolean.FALSE);
        categoryGroup.addPreference(showDjiEnhancedWarningZones);
        return showDjiEnhancedWarningZones;
    }

    /**
     * The airport, nature-reserve and local-restriction checkboxes below all default to true,
     * matching SettingsCache. They return nothing because no other preference depends on them.
     */
    private void addPrimaryAirportMarkersPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference airportsPref = new CheckBoxPreference(getActivity());
        airportsPref.setKey("showPrimaryAirportMarkers");
        airportsPref.setTitle(R.string.mark_primary_airports_pref_title);
        airportsPref.setSummary(R.string.mark_primary_airports_pref_summary);
        airportsPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(airportsPref);
    }

    private void addSecondaryAirportMarkersPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference airportsPref = new CheckBoxPreference(getActivity());
        airportsPref.setKey("showSecondaryAirportMarkers");
        airportsPref.setTitle(R.string.mark_secondary_airports_pref_title);
        airportsPref.setSummary(R.string.mark_secondary_airports_pref_summary);
        airportsPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(airportsPref);
    }

    private void addAirportNoFlyZonesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showNoFlyZones = new CheckBoxPreference(getActivity());
        showNoFlyZones.setKey("showAirportNoFlyZones");
        showNoFlyZones.setTitle(R.string.show_airport_no_fly_pref_title);
        showNoFlyZones.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(showNoFlyZones);
    }

    private void addAirportCtrsPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference showAirportCtrs = new CheckBoxPreference(getActivity());
        showAirportCtrs.setKey("showAirportCtrs");
        showAirportCtrs.setTitle(R.string.show_airport_ctrs_pref_title);
        showAirportCtrs.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(showAirportCtrs);
    }

    private void addNatureReserveMarkersPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference pref = new CheckBoxPreference(getActivity());
        pref.setKey("showNatureReserveMarkers");
        pref.setTitle(R.string.mark_nature_reserves_pref_title);
        pref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(pref);
    }

    private void addNatureReserveNoFlyZonesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference pref = new CheckBoxPreference(getActivity());
        pref.setKey("showNatureReserveNoFlyZones");
        pref.setTitle(R.string.show_nature_reserve_no_fly_pref_title);
        pref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(pref);
    }

    private void addLocalRestrictionMarkersPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference localRestrictionsPref = new CheckBoxPreference(getActivity());
        localRestrictionsPref.setKey("showLocalRestrictionMarkers");
        localRestrictionsPref.setTitle(R.string.mark_local_restrictions_pref_title);
        localRestrictionsPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(localRestrictionsPref);
    }

    private void addLocalRestrictionZonesPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference localRestrictionsPref = new CheckBoxPreference(getActivity());
        localRestrictionsPref.setKey("showLocalRestrictionZones");
        localRestrictionsPref.setTitle(R.string.show_local_restriction_zones_pref_title);
        localRestrictionsPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(localRestrictionsPref);
    }

    private void addTranslatedTextsPref(PreferenceGroup categoryGroup) {
        CheckBoxPreference localRestrictionsPref = new CheckBoxPreference(getActivity());
        // This key differs from the field name in SettingsCache but matches the key its load
        // method reads.
        localRestrictionsPref.setKey("useTranslatedTextsForLocalRestrictions");
        localRestrictionsPref.setTitle(R.string.use_translated_local_restrictions_pref_title);
        localRestrictionsPref.setSummary(R.string.use_translated_local_restrictions_pref_summary);
        localRestrictionsPref.setDefaultValue(Boolean.TRUE);
        categoryGroup.addPreference(localRestrictionsPref);
    }

    /**
     * A checkbox reports its new value as a Boolean, which the cast unboxes; returning true lets
     * the change be stored.
     */
    private boolean onDjiEnabledChanged(List<Preference> prefs, Preference preference, Object newValue) {
        setPreferencesEnabled(prefs, (boolean)newValue);
        return true;
    }

    /**
     * Disabling only stops editing: the dependent preferences keep their stored values, and
     * SettingsCache still loads them.
     */
    private void setPreferencesEnabled(List<Preference> prefs, boolean enabled) {
        for (Preference pref : prefs) {
            pref.setEnabled(enabled);
        }
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_settings;
    }
}
