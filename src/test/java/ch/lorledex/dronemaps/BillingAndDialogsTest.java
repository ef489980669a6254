/*
 * Checks the billing screens and the start-count dialogs on a started app. billingScreen goes
 * through the drawer and expects one row per SKU in the given order; buy taps a row's button.
 * Purchase outcomes are judged from log messages, AppSettings flags and the latest toast. The
 * dialog tests write numberOfExecutedAppStarts and related flags into the default preferences,
 * then either start the app or call returnToFirstFragment so the activity decides again which
 * dialogs to show.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.donation.DonationFragment;
import app.settings.AppSettings;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingAndDialogsTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static DialogFragment dialog(AppRun run, String tag) {
		// Looked up by tag in the support fragment manager; null means that dialog is not showing.
		return (DialogFragment) run.activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void press(AppRun run, DialogFragment dialog, int button) {
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		// Idling after the click lets the dismissal and whatever the button posts run before the
		// caller asserts.
		run.idle();
	}

	/** Opens a billing screen from the drawer and checks its rows: one per SKU, sorted by price. */
	private static TableLayout billingScreen(AppRun run, int titleRes, String... skus) {
		DrawerNavigationTest.navigate(run, titleRes);
		TableLayout table = run.activity.findViewById(R.id.billing_table);
		assertEquals(skus.length, table.getChildCount());
		for (int i = 0; i < skus.length; i++) {
			String row = ((TextView) table.getChildAt(i).findViewById(R.id.billing_row_text_view)).getText().toString();
			// With three SKUs the rows must end in 1.00, 2.00 and 3.00 in that order, which is how
			// the price sorting is checked; the row text serves as the failure message.
			assertTrue(row, row.contains(skus[i]) && row.endsWith((i + 1) + ".00"));
		}
		return table;
	}

	private static void buy(AppRun run, TableLayout table, int row) {
		table.getChildAt(row).findViewById(R.id.billing_row_button).performClick();
		run.idle();
	}

	@Test
	public void premiumScreenListsSkusAndPurchaseEndsUnpaid() {
		AppRun run = AppRun.start();
		TableLayout table = billingScreen(run, R.string.menu_premium, "premium_access_one_day", "premium_access_one_month", "premium_access_one_year");
		// Row 2 is the yearly SKU; the purchase ends as a cancel, so no trial starts and no toast
		// appears.
		buy(run, table, 2);
		assertTrue(logged("User canceled purchase of []"));
		assertFalse(AppSettings.isTrialActive(run.activity));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void donationScreenListsSkusAndPurchaseEndsUnpaid() {
		AppRun run = AppRun.start();
		TableLayout table = billingScreen(run, R.string.donation, "donation_small", "donation_medium", "donation_large");
		buy(run, table, 0);
		assertTrue(logged("User canceled purchase of []"));
		assertFalse(AppSettings.isDonor(run.activity));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void reportedDonationMakesDonorAndThanks() {
		AppRun run = AppRun.start();
		billingScreen(run, R.string.donation, "donation_small", "donation_medium", "donation_large");
		// Here a purchase of donation_medium is reported while the donation screen is open,
		// instead of the purchase being cancelled.
		BillingClient.deliverPurchase("donation_medium");
		run.idle();
		assertTrue(AppSettings.isDonor(run.activity));
		assertEquals(run.activity.getString(R.string.donation_thanks), ShadowToast.getTextOfLatestToast());
		assertTrue(logged("Successfully consumed purchase: token-donation_medium"));
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void ratingDialogAtTenthStart() {
		// 9 is stored because the start itself raises the count, as the check for 10 shows.
		prefs.edit().putInt("numberOfExecutedAppStarts", 9).commit();
		AppRun run = AppRun.start();
		assertEquals(10, AppSettings.getAppStartCount(run.activity));
		assertNull(dialog(run, "DonationDialogFragment"));
		press(run, dialog(run, "RatingDialogFragment"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(AppSettings.shouldShowRatingDialog(run.activity));
		assertNull(shadowOf(run.activity).getNextStartedActivity());

		// Returning to the first fragment shows the rating dialog again at the same count of 10,
		// so each button can be tried within one start.
		run.activity.returnToFirstFragment();
		run.idle();
		press(run, dialog(run, "RatingDialogFragment"), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=ch.lorledex.dronemaps", store.getDataString());
		assertFalse(AppSettings.shouldShowRatingDialog(run.activity));

		// The positive press cleared showRatingDialog, so it is set back to true before the
		// neutral button is tried.
		prefs.edit().putBoolean("showRatingDialog", true).commit();
		run.activity.returnToFirstFragment();
		run.idle();
		press(run, dialog(run, "RatingDialogFragment"), DialogInterface.BUTTON_NEUTRAL);
		assertFalse(AppSettings.shouldShowRatingDialog(run.activity));
	}

	@Test
	public void donationDialogAtSixteenthStartOpensDonationScreen() {
		// The start raises 15 to 16, which brings the donation dialog; the rating dialog, which
		// comes every 10th start, stays away. The positive button opens the donation screen yet
		// leaves shouldShowDonationDialog true.
		prefs.edit().putInt("numberOfExecutedAppStarts", 15).commit();
		AppRun run = AppRun.start();
		assertNull(dialog(run, "RatingDialogFragment"));
		press(run, dialog(run, "DonationDialogFragment"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(run.fragment() instanceof DonationFragment);
		assertTrue(AppSettings.shouldShowDonationDialog(run.activity));
	}

	/** Which dialogs a start at each count shows: rating every 10th, donation every 16th (32nd for donors) unless rating. */
	@Test
	public void dialogStartCountRules() {
		AppRun run = AppRun.start();
		// 0 shows nothing; 32 is a multiple of 16, and 80 is a multiple of both 10 and 16, where
		// only rating shows; for donors 48 is not a multiple of 32 but 64 is.
		assertEquals("", dialogsAt(run, 0, false));
		assertEquals("donation", dialogsAt(run, 32, false));
		assertEquals("rating", dialogsAt(run, 80, false));
		assertEquals("", dialogsAt(run, 48, true));
		assertEquals("donation", dialogsAt(run, 64, true));
		// With showRatingDialog off, 30 shows nothing and 160, a multiple of both, falls back to
		// donation; the donation dialog's neutral button then stops it at 160 as well.
		prefs.edit().putBoolean("showRatingDialog", false).commit();
		assertEquals("", dialogsAt(run, 30, false));
		assertEquals("donation", dialogsAt(run, 160, false));
		press(run, dialog(run, "DonationDialogFragment"), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("", dialogsAt(run, 160, false));
	}

	private String dialogsAt(AppRun run, int count, boolean donor) {
		prefs.edit().putInt("numberOfExecutedAppStarts", count).putBoolean("isDonor", donor).commit();
		// Open dialogs are dismissed first so a leftover from the previous count is not mistaken
		// for a new one.
		for (String tag : new String[]{"RatingDialogFragment", "DonationDialogFragment"}) {
			if (dialog(run, tag) != null) {
				dialog(run, tag).dismiss();
				run.idle();
			}
		}
		run.activity.returnToFirstFragment();
		run.idle();
		// Returns "rating", "donation", both joined, or an empty string.
		return (dialog(run, "RatingDialogFragment") != null ? "rating" : "") + (dialog(run, "DonationDialogFragment") != null ? "donation" : "");
	}
}
