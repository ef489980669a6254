/*
 * Drives the navigation drawer, the back key and the contact screen's problem report on a started
 * app. PlatformBack routes Activity.onBackPressed to the framework implementation, so back pops
 * the fragment back stack before finishing. navigate opens the drawer without animation and taps
 * an item by its text; settle then steps the main looper in 16 ms frames until the drawer's close
 * animation ends. After each step the tests check the shown fragment and the drawer's checked
 * item.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.donation.DonationFragment;
import app.premium.PremiumFragment;
import app.settings.SettingsFragment;

import ch.lorledex.dronemaps.basic_gui.ContactFragment;
import ch.lorledex.dronemaps.basic_gui.LegalInformationFragment;
import ch.lorledex.dronemaps.basic_gui.UserGuideFragment;
import ch.lorledex.dronemaps.bottom_sheet.BottomSheetView;
import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawerNavigationTest.PlatformBack.class)
public class DrawerNavigationTest {
	/** Robolectric's Activity.onBackPressed only finishes; the platform's pops the fragment back stack first. */
	@Implements(Activity.class)
	public static class PlatformBack extends ShadowActivity {
		/**
		 * The activity this shadow is attached to; reflector calls on it go to the real methods.
		 */
		@RealObject Activity real;

		@Implementation
		protected void onBackPressed() {
			// @Direct runs the real Activity.onBackPressed instead of this shadow method, which
			// would otherwise call itself again.
			reflector(ActivityBack.class, real).onBackPressed();
		}
	}

	@ForType(Activity.class)
	interface ActivityBack {
		@Direct
		void onBackPressed();
	}

	private static Activity act(AppRun run) {
		return run.controller.get();
	}

	private static Fragment shown(AppRun run) {
		return act(run).getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static int checked(AppRun run) {
		return ((NavigationView) act(run).findViewById(R.id.nav_view)).getCheckedItem().getItemId();
	}

	private static DrawerLayout drawer(AppRun run) {
		return act(run).findViewById(R.id.drawer_layout);
	}

	private static void openDrawer(AppRun run) {
		drawer(run).openDrawer(GravityCompat.START, false);
		run.idle();
	}

	/** Taps a drawer item (the drawer must be open). */
	static void tap(AppRun run, int titleRes) {
		ArrayList<View> found = new ArrayList<>();
		act(run).findViewById(R.id.nav_view).findViewsWithText(found, act(run).getString(titleRes), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		settle(run);
	}

	/** Lets an animated drawer close finish. */
	private static void settle(AppRun run) {
		run.idle();
		DrawerLayout drawer = drawer(run);
		// Up to 100 frames of 16 ms, about 1.6 s of simulated time; computeScroll is called each
		// frame to advance the settling drawer.
		for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		run.idle();
	}

	static void navigate(AppRun run, int titleRes) {
		openDrawer(run);
		tap(run, titleRes);
	}

	private static void back(AppRun run) {
		act(run).onBackPressed();
		settle(run);
	}

	@Test
	public void eachDrawerItemShowsItsScreenAndBackReturns() {
		AppRun run = AppRun.start();
		// The three arrays run in parallel: the i-th title must show the i-th screen and check the
		// i-th drawer id; the map comes last so the back loop ends on it.
		int[] titles = {R.string.menu_settings, R.string.user_guide, R.string.menu_legal_information, R.string.menu_contact,
				R.string.menu_premium, R.string.donation, R.string.menu_map};
		int[] ids = {R.id.nav_settings, R.id.nav_user_guide, R.id.nav_legal_information, R.id.nav_contact,
				R.id.nav_billing, R.id.nav_donation, R.id.nav_main_map};
		Class<?>[] screens = {SettingsFragment.class, UserGuideFragment.class, LegalInformationFragment.class, ContactFragment.class,
				PremiumFragment.class, DonationFragment.class, MainMapFragment.class};
		int previous = R.id.nav_main_map;
		for (int i = 0; i < titles.length; i++) {
			openDrawer(run);
			// Before each tap the drawer must still mark the previous screen's item.
			assertEquals(previous, checked(run));
			tap(run, titles[i]);
			assertFalse(drawer(run).isDrawerOpen(GravityCompat.START));
			assertTrue(screens[i].isInstance(shown(run)));
			assertEquals(ids[i], checked(run));
			previous = ids[i];
			if (ids[i] == R.id.nav_user_guide) {
				String html = shadowOf((WebView) act(run).findViewById(R.id.user_guide_web_view)).getLastLoadDataWithBaseURL().data;
				assertTrue(html.startsWith("<html><h2>" + act(run).getString(R.string.user_guide) + "</h2>"));
				assertTrue(html.contains(act(run).getString(R.string.legal_disclaimer_dji_postfix)));
			} else if (ids[i] == R.id.nav_legal_information) {
				ViewGroup images = (ViewGroup) act(run).findViewById(R.id.legal_fine_image_view).getParent();
				// The legal screen must end with 19 images holding a drawable; they are polled
				// because loading may finish after the tap.
				run.waitFor(() -> {
					int n = 0;
					for (int k = 0; k < images.getChildCount(); k++) {
						n += ((ImageView) images.getChildAt(k)).getDrawable() != null ? 1 : 0;
					}
					return n == 19;
				});
			} else if (ids[i] == R.id.nav_contact) {
				for (int link : new int[]{R.id.contact_app_store_link_web_view, R.id.contact_facebook_link_web_view,
						R.id.contact_email_link_web_view, R.id.privacy_protection_web_view}) {
					// A dot is taken as a sign that each link field holds some domain text rather
					// than nothing.
					assertTrue(((TextView) act(run).findViewById(link)).getText().toString().contains("."));
				}
			} else if (ids[i] == R.id.nav_billing || ids[i] == R.id.nav_donation) {
				assertEquals(3, ((TableLayout) act(run).findViewById(R.id.billing_table)).getChildCount());
			}
		}
		// Back walks from the second-to-last screen down to settings, restoring the checked item
		// each time; the last back reaches the start map without finishing the activity.
		for (int i = screens.length - 2; i >= 0; i--) {
			back(run);
			assertTrue(screens[i].isInstance(shown(run)));
			assertEquals(ids[i], checked(run));
		}
		back(run);
		assertTrue(shown(run) instanceof MainMapFragment);
		assertEquals(R.id.nav_main_map, checked(run));
		assertFalse(act(run).isFinishing());
	}

	@Test
	public void backClosesDrawerThenSheetThenReturnsToPreviousScreen() {
		AppRun run = AppRun.start();
		navigate(run, R.string.menu_contact);
		navigate(run, R.string.menu_map);
		// Waits for markers to exist, then clicks the first one so the bottom sheet expands.
		run.waitFor(() -> run.map() != null && !run.map().getMarkers().isEmpty());
		run.map().simulateMarkerClick(run.map().getMarkers().get(0));
		run.idle();
		BottomSheetView sheet = act(run).findViewById(R.id.map_bottom_sheet_view);
		assertTrue(sheet.isSheetExpanded());
		openDrawer(run);

		// Back handles the open drawer first, then the expanded sheet, and only then goes back
		// through the fragment stack to the contact screen.
		back(run);
		assertFalse(drawer(run).isDrawerOpen(GravityCompat.START));
		assertTrue(sheet.isSheetExpanded());
		back(run);
		assertFalse(sheet.isSheetExpanded());
		assertTrue(shown(run) instanceof MainMapFragment);
		assertEquals(R.id.nav_main_map, checked(run));
		back(run);
		assertTrue(shown(run) instanceof ContactFragment);
		assertEquals(R.id.nav_contact, checked(run));
	}

	@Test
	public void backAfterAnEarlierBackReturnsToTheMap() {
		AppRun run = AppRun.start();
		navigate(run, R.string.menu_settings);
		// Going back from settings and then from contact must end on the map, not on the earlier
		// settings screen.
		back(run);
		navigate(run, R.string.menu_contact);
		back(run);
		assertTrue(shown(run) instanceof MainMapFragment);
		assertEquals(R.id.nav_main_map, checked(run));
	}

	@Test
	public void problemReportIsLoggedAndConfirmedOnlyWithText() {
		AppRun run = AppRun.start();
		navigate(run, R.string.menu_contact);
		EditText problem = act(run).findViewById(R.id.problem_description_field);
		EditText email = act(run).findViewById(R.id.response_email_field);
		View send = act(run).findViewById(R.id.send_problem_report_button);

		// The padding spaces must be trimmed in the logged report, where the response email
		// follows on the next line.
		problem.setText("  Map does not load  ");
		email.setText("pilot@mail.example");
		send.performClick();
		run.idle();
		String report = errors("DroneMaps");
		assertTrue(report.contains("User Problem Report: "));
		assertTrue(report.contains("Map does not load\nResponse Email: pilot@mail.example"));
		assertTrue(errors("Crashlytics").contains("Response Email: pilot@mail.example"));
		assertEquals(act(run).getString(R.string.report_sent_confirmation), ShadowToast.getTextOfLatestToast());
		assertEquals("", problem.getText().toString());
		assertEquals("", email.getText().toString());

		ShadowLog.clear();
		ShadowToast.reset();
		// Text that is blank after trimming sends nothing: no error log and no toast, and only the
		// description field is cleared.
		problem.setText("   ");
		email.setText("pilot@mail.example");
		send.performClick();
		run.idle();
		assertEquals("", errors("DroneMaps") + errors("Crashlytics"));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("", problem.getText().toString());
		assertEquals("pilot@mail.example", email.getText().toString());
	}

	private static String errors(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.type == Log.ERROR) {
				// Messages and throwable messages are joined without separators, so an empty
				// result means no error entry under the tag.
				sb.append(item.msg).append(item.throwable == null ? "" : item.throwable.getMessage());
			}
		}
		return sb.toString();
	}
}
