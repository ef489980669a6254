/*
 * Single activity that hosts every screen as a fragment chosen by a string tag from the map in
 * fillFragmentMap. Its main tag names the start screen and its first tag names the map; once
 * returnToFirstFragment moves to the map, it wires the toolbar and drawer and may offer a rating
 * or donation dialog based on the app start count. Touches and back presses are offered to the
 * current fragment first, and the drawer's checked item follows the visible fragment.
 */
package ch.lorledex.dronemaps.basic_gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.donation.DonationFragment;
import app.icon.IconCache;
import app.logging.Logger;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.premium.PremiumFragment;
import app.settings.AppSettings;
import app.settings.SettingsFragment;
import app.startup.DataCacheInitTask;
import app.startup.StartScreenFragment;
import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.dronemaps.basic_gui.dialog.DonationDialog;
import ch.lorledex.dronemaps.basic_gui.dialog.RatingDialog;
import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;
import ch.lorledex.utilities.utilities.GuiUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.google.android.material.navigation.NavigationView;

import java.util.Map;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(MainActivity.class);
    private NavigationView navigationView;

    /**
     * Drawer toggle that also hides the soft keyboard and marks the current screen's menu item
     * each time the drawer opens.
     */
    private class DrawerToggle extends ActionBarDrawerToggle {
        DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        private void hideKeyboard() {
            var currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                GuiUtility.hideKeyboard(MainActivity.this, currentFocus);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            hideKeyboard();

            var fragment = getCurrentFragment();

            // For a fragment that does not implement NavigationItemProvider, the previously
            // checked item stays.
            if (navigationView != null && fragment instanceof NavigationItemProvider)
                navigationView.setCheckedItem(((NavigationItemProvider) fragment).getNavigationId());

            super.onDrawerOpened(drawerView);
        }
    }

    private void setupNavigation() {
        var toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        var drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        this.navigationView = findViewById(R.id.nav_view);
        // From here on, menu taps reach onNavigationItemSelected; until this call this class has
        // not registered a handler for them.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each case's tag must match a key from fillFragmentMap; an unmatched item id switches
        // nothing but still closes the drawer and reports the selection as handled.
        switch(item.getItemId()) {
            case R.id.nav_main_map:
                switchFragment("MainMapFragment", true);
                break;
            case R.id.nav_settings:
                switchFragment("SettingsFragment", true);
                break;
            case R.id.nav_user_guide:
                switchFragment("UserGuideFragment", true);
                break;
            case R.id.nav_legal_information:
                switchFragment("LegalInformationFragment", true);
                break;
            case R.id.nav_contact:
                switchFragment("ContactFragment", true);
                break;
            case R.id.nav_billing:
                switchFragment("PremiumFragment", true);
                break;
            case R.id.nav_donation:
                switchFragment("DonationFragment", true);
                break;
        }

        var drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The fragment sees every touch before normal dispatch; its hook returns nothing, so it
        // cannot stop the event from continuing.
        if (getCurrentFragment() instanceof BaseFragment) {
            var fragment = (BaseFragment) getCurrentFragment();
            fragment.dispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void recreateActivity() {
        super.recreateActivity();
        // Drops any override held by the registry, after the parent's recreation step.
        ObstacleManagerRegistry.getInstance().clearOverride();
    }

    @Override
    protected void fillFragmentMap(Map<String, Class<? extends Fragment>> fragmentMap) {
        super.fillFragmentMap(fragmentMap);
        // These keys are the tags used by onNavigationItemSelected, getMainFragmentTag and
        // getFirstFragmentTag; the start screen has no drawer entry.
        fragmentMap.put("MainMapFragment", MainMapFragment.class);
        fragmentMap.put("SettingsFragment", SettingsFragment.class);
        fragmentMap.put("UserGuideFragment", UserGuideFragment.class);
        fragmentMap.put("LegalInformationFragment", LegalInformationFragment.class);
        fragmentMap.put("ContactFragment", ContactFragment.class);
        fragmentMap.put("StartScreenFragment", StartScreenFragment.class);
        fragmentMap.put("PremiumFragment", PremiumFragment.class);
        fragmentMap.put("DonationFragment", DonationFragment.class);
    }

    @Override
    protected String getMainFragmentTag() {
        return "StartScreenFragment";
    }

    @Override
    protected String getFirstFragmentTag() {
        return "MainMapFragment";
    }

    @Override
    protected Class<? extends Fragment> getFirstFragmentClass() {
        return MainMapFragment.class;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onBackPressed() {
        var drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        var currentFragment = getCurrentFragment();

        // Order matters: an open drawer is closed first, then the current fragment may consume the
        // press, and only otherwise does the default back step run.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if ((currentFragment instanceof BaseFragment) && ((BaseFragment) currentFragment).consumesBackPress()) {
            // do nothing
        } else {
            super.onBackPressed();
            // Read again after the back step, because the visible fragment may have changed and
            // the drawer highlight must follow it.
            currentFragment = getCurrentFragment();
            if (navigationView != null && (currentFragment instanceof NavigationItemProvider))
                navigationView.setCheckedItem(((NavigationItemProvider) currentFragment).getNavigationId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // the full navigation setup happens here only when the activity is recreated
        if (savedInstanceState != null) {
            setupNavigation();
        } else {
            // On a fresh start only the view is looked up; the listener and toggle are wired
            // later, in returnToFirstFragment.
            navigationView = findViewById(R.id.nav_view);
        }
    }

    @Override
    public void returnToFirstFragment() {
        // If the activity is paused when initialization ends, the whole step is skipped and
        // nothing here retries it.
        if (isPaused()) {
            log.logInfo("App paused during initialization");
            return;
        }

        try {
            super.returnToFirstFragment();

            setupNavigation();

            // Rating is decided before donation, and shouldShowDonationDialog steps aside whenever
            // the rating dialog qualifies, so at most one of the two opens per start.
            maybeShowRatingDialog();
            maybeShowDonationDialog();

            if (AppSettings.isDonor(this)) {
                log.logInfo("Thank you for being a donor!");
            }
            log.logInfo("App loaded");
        } catch (Exception e) {
            // Any failure in this step is logged and swallowed, so the activity stays open even if
            // navigation setup or a dialog fails.
            log.logErrorException("Failed to initialize MainActivity after Initialization-Screen", e);
        }
    }
    private void maybeShowDonationDialog() {
        if (shouldShowDonationDialog()) {
            var donationDialog = new DonationDialog();
            // The dialog's callback switches to the donation screen through the same tag the
            // drawer uses.
            donationDialog.setCallback(this::showDonationFragment);
            donationDialog.show(getSupportFragmentManager(), "DonationDialogFragment");
        }
    }
    private void showDonationFragment() {
        switchFragment("DonationFragment", true);
    }

    private void maybeShowRatingDialog() {
        if (shouldShowRatingDialog()) {
            new RatingDialog().show(getSupportFragmentManager(), "RatingDialogFragment");
        }
    }

    private boolean shouldShowDonationDialog() {
        int appStartCount = AppSettings.getAppStartCount(this);
        boolean showDonationDialog = AppSettings.shouldShowDonationDialog(this);
        boolean isDonor = AppSettings.isDonor(this);
        // Donors see this half as often: at start 48 a non-donor qualifies (48 % 16 == 0) but a
        // donor does not (48 % 32 == 16); at start 80 a non-donor meets the interval, but an
        // enabled rating dialog wins since 80 % 10 == 0.
        int countInterval = isDonor ? 32 : 16;
        // Count zero is excluded explicitly, since 0 % n == 0 would otherwise qualify before the
        // first counted start.
        boolean intervalReached = appStartCount > 0 && (appStartCount % countInterval) == 0;
        boolean ratingDialogShouldAppear = shouldShowRatingDialog();

        return showDonationDialog && intervalReached && !ratingDialogShouldAppear;
    }

    private boolean shouldShowRatingDialog() {
        int appStartCount = AppSettings.getAppStartCount(this);
        boolean showRatingDialog = AppSettings.shouldShowRatingDialog(this);
        int countInterval = 10;
        // Every tenth start qualifies, e.g. 10, 20, 30; start 0 never does.
        boolean intervalReached = appStartCount > 0 && (appStartCount % countInterval) == 0;

        return showRatingDialog && intervalReached;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        IconCache.getInstance().clear();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        IconCache.getInstance().clear();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // Only this one preference key is handled here; other keys reach only the parent.
        if (StringUtility.equals(key, "considerDjiData")) {
            AppSettings.notifySettingsChanged(this);
            // A missing value reads as false. Turning the option on starts a data cache load with
            // an empty completion callback; turning it off drops the registry override.
            if (sharedPreferences.getBoolean("considerDjiData", false)) {
                DataCacheInitTask.start(this, () -> {});
            } else {
                ObstacleManagerRegistry.getInstance().clearOverride();
            }
        }
    }
}
