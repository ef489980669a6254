/*
 * Tests WeatherFetcher.requestWeather without a network. The OkHttp interceptor records each
 * requested URL and answers with the test's current status code and body, or throws an IOException
 * when the body is null. fetch passes one CompletableFuture to both the success and the error
 * callback, so it returns either a WeatherResult or the exception. The number of recorded URLs
 * shows how many requests the cache let through.
 */
package weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TableLayout;

import app.core.features.weather.fetch.provider.result.WeatherResult;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.weather_forecast.view.WeatherForecastDayTableView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import weather.data.DailyWeather;
import weather.data.HourlyWeather;
import weather.error.TooManyRequestsException;
import weather.error.WeatherServerException;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetcherTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> urls = new ArrayList<>();
	private int code = 200;
	private String body;
	private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
		urls.add(chain.request().url().toString());
		// A null body makes the call fail, and the resulting IOException must arrive at the error
		// callback.
		if (body == null) throw new IOException("unreachable");
		return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
				.body(ResponseBody.create(body, null)).build();
	}).build();

	private Object fetch(double lat, double lon) throws Exception {
		CompletableFuture<Object> answer = new CompletableFuture<>();
		WeatherFetcher.requestWeather(context, client, "KEY", new LatLng(lat, lon), answer::complete, answer::complete);
		// Waits at most 10 seconds, so a callback that never fires fails with a TimeoutException
		// rather than hanging.
		return answer.get(10, TimeUnit.SECONDS);
	}

	private static String forecast(long hourlyDt) {
		// Hours out of order: one ahead with rain 0.4 and snow 0.1, three back, and one back
		// without wind_gust; the daily entry has pop 0.6 and rain 2.5.
		return "{\"hourly\":[" + hour(hourlyDt + 3600, "\"rain\":{\"1h\":0.4},\"snow\":{\"1h\":0.1},") + "," + hour(hourlyDt - 3 * 3600, "") + "," + hour(hourlyDt - 3600, "").replace("\"wind_gust\":6,", "")
				+ "],\"daily\":[{\"dt\":" + hourlyDt + ",\"temp\":{\"min\":1.5,\"max\":8},\"pop\":0.6,\"rain\":2.5,\"weather\":[{\"icon\":\"10d\"}]}]}";
	}

	private static String hour(long dt, String precipitation) {
		return "{\"dt\":" + dt + ",\"temp\":5.2,\"wind_speed\":3.1,\"wind_gust\":6,\"wind_deg\":200,\"pop\":0.35," + precipitation + "\"weather\":[{\"icon\":\"10d\"}]}";
	}

	@Test
	public void parsesForecastAndHidesExpiredHours() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		body = forecast(now);
		WeatherResult result = (WeatherResult) fetch(10, 20);
		// The request excludes current, minutely and alerts, asks for German texts and metric
		// units, and prints coordinates as doubles.
		assertEquals("https://api.openweathermap.org/data/2.5/onecall?exclude=current,minutely,alerts&lang=de&units=metric&lat=10.0&lon=20.0&appid=KEY", urls.get(0));
		assertEquals(new LatLng(10, 20), result.getLocation());

		List<HourlyWeather> hours = new ArrayList<>();
		result.getHourly().forEach(hours::add);
		assertEquals(3, hours.size());
		// Hours come back sorted by time, so the hour ahead is last; its dt in seconds times 1000
		// gives the Date's milliseconds.
		HourlyWeather latest = hours.get(2);
		assertEquals((now + 3600) * 1000, latest.getDate().getTime());
		assertEquals(R.drawable.open_weather_10d, latest.getIconResId());
		// Rain adds snow, so 0.4 + 0.1 = 0.5, and pop 0.35 becomes 35 percent.
		assertEquals(0.5, latest.getRain(), 1e-9);
		assertEquals(35, latest.getPrecipitationProbability(), 1e-9);
		assertEquals(6, latest.getWindGust(), 1e-9);
		assertEquals(0, hours.get(1).getRain(), 1e-9);
		assertEquals(3.1, hours.get(1).getWindGust(), 1e-9); // no gust given: the wind speed
		DailyWeather day = result.getDaily().iterator().next();
		assertEquals(1.5, day.getMinTemp(), 1e-9);
		assertEquals(2.5, day.getRain(), 1e-9);
		assertEquals(60, day.getPrecipitationProbability(), 1e-9);

		WeatherForecastDayTableView table = new WeatherForecastDayTableView(context, null);
		table.populate(result.getHourly());
		assertEquals(3, ((TableLayout) table.findViewById(R.id.weather_forecast_table)).getChildCount());
	}

	@Test
	public void cacheServesWithin100MetersAnd10Minutes() throws Exception {
		body = forecast(System.currentTimeMillis() / 1000);
		fetch(20, 30);
		// 0.0008 degrees of latitude is about 89 m, inside 100 m, so the cached result returns
		// with its first location and no new URL. 0.001 degrees, about 111 m, makes a second
		// request.
		WeatherResult near = (WeatherResult) fetch(20.0008, 30);
		assertEquals(1, urls.size());
		WeatherResult moved = (WeatherResult) fetch(20.001, 30);
		assertEquals(2, urls.size());
		assertEquals(new LatLng(20, 30), near.getLocation());
		assertEquals(new LatLng(20.001, 30), moved.getLocation());

		// Backdating the cached result ages its entry: at 9 minutes it is still served, and at 11
		// minutes it is fetched again.
		moved.setDate(new Date(System.currentTimeMillis() - 9 * 60000));
		fetch(20.001, 30);
		assertEquals(2, urls.size());
		moved.setDate(new Date(System.currentTimeMillis() - 11 * 60000));
		fetch(20.001, 30);
		assertEquals(3, urls.size());

		body = "{\"cod\":\"500\",\"message\":\"down\"}";
		assertTrue(fetch(25, 30) instanceof WeatherServerException);
		body = forecast(System.currentTimeMillis() / 1000);
		fetch(20.001, 30);
		// After the failed request elsewhere, the place fetched a moment ago is requested again,
		// giving 5 URLs.
		assertEquals(5, urls.size());
	}

	@Test
	public void errorsReachTheErrorCallback() throws Exception {
		// 429 maps to TooManyRequestsException and 401 to WeatherServerException, while unparsable
		// HTML still reaches the error callback as some Exception.
		code = 429;
		body = "{\"cod\":429,\"message\":\"limit\"}";
		assertTrue(fetch(30, 40) instanceof TooManyRequestsException);
		code = 401;
		body = "{\"cod\":401,\"message\":\"Invalid API key\"}";
		assertTrue(fetch(30, 40) instanceof WeatherServerException);
		code = 200;
		body = "<html>";
		assertTrue(fetch(30, 40) instanceof Exception);
		body = null;
		assertTrue(fetch(30, 40) instanceof IOException);
	}
}
