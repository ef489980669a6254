/*
 * Exercises the weather bottom sheet end to end against a local weather server.
 * useLocalWeatherServer starts the server and writes the address returned by start into the
 * weatherServerUrl preference, so the app's weather requests go to it. The test picks places by
 * long-clicking the map and presses the today and week buttons. It then checks the progress bar,
 * the error toast and the filled forecast tables, with assertTableFilled waiting for each table.
 */
package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import ch.lorledex.utilities.utilities.PreferencesUtility;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import weather.server.LocalWeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherForecastTest {
	/** Starts the local weather server and points the app's weather setting at it. */
	public static LocalWeatherServer useLocalWeatherServer(Context context) throws IOException {
		LocalWeatherServer server = new LocalWeatherServer();
		// commit writes synchronously, so the URL is stored before the first weather request.
		PreferencesUtility.getPreferences(context).edit().putString("weatherServerUrl", server.start()).commit();
		return server;
	}

	@Test
	public void chosenPlaceShowsTodayAndWeekForecast() throws IOException {
		AppRun run = AppRun.start();
		LocalWeatherServer server = useLocalWeatherServer(run.activity);
		TextView title = run.activity.findViewById(R.id.bottom_sheet_title_text);
		View progress = run.activity.findViewById(R.id.bottom_sheet_weather_forecast_progress_bar);
		// no place chosen and no fix yet: an error, no endless progress
		run.activity.findViewById(R.id.bottom_sheet_show_weather_forecast_week_button).performClick();
		assertEquals(run.activity.getString(R.string.error_message_weather_data), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progress.getVisibility());
		ShadowToast.reset();
		run.map().simulateMapLongClick(new LatLng(46.95, 7.45));
		// A long click picks the place; the test waits until its title text has been set.
		run.waitFor(() -> title.length() > 0);

		run.activity.findViewById(R.id.bottom_sheet_show_weather_forecast_today_button).performClick();
		// The progress bar shows as soon as the request starts, before the table fills.
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTableFilled(run, R.id.location_weather_forecast_day_view, 49);
		assertEquals(View.GONE, progress.getVisibility());

		// The week table is expected to fill even after the server has stopped.
		server.stop();
		run.activity.findViewById(R.id.bottom_sheet_back_button).performClick();
		run.activity.findViewById(R.id.bottom_sheet_show_weather_forecast_week_button).performClick();
		assertTableFilled(run, R.id.location_weather_forecast_week_view, 9);
		assertEquals(View.GONE, progress.getVisibility());

		run.map().simulateMapLongClick(new LatLng(47.4, 8.5));
		View week = run.activity.findViewById(R.id.location_weather_forecast_week_view);
		// Choosing a new place hides the week view. With the server stopped, the following today
		// request must end in the error toast and a hidden progress bar.
		run.waitFor(() -> week.getVisibility() == View.GONE);
		run.activity.findViewById(R.id.bottom_sheet_show_weather_forecast_today_button).performClick();
		run.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(run.activity.getString(R.string.error_message_weather_data), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progress.getVisibility());
	}

	private static void assertTableFilled(AppRun run, int viewId, int rows) {
		View view = run.activity.findViewById(viewId);
		run.waitFor(() -> view.getVisibility() == View.VISIBLE);
		TableLayout table = view.findViewById(R.id.weather_forecast_table);
		assertEquals(rows, table.getChildCount());
		// Rows are checked by count first, then the test separately waits until the last row's
		// icon has a drawable.
		ImageView icon = table.getChildAt(rows - 1).findViewById(R.id.weather_data_icon);
		run.waitFor(() -> icon.getDrawable() != null);
	}
}
