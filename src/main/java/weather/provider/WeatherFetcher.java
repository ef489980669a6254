/*
 * Fetches the full forecast for a position and keeps the last successful result in one static
 * cache shared by all callers. The cache is reused when its position is within 100 metres and it
 * was received less than ten minutes ago. Otherwise the configured server is queried
 * asynchronously and ForecastParser parses the response, which replaces the cache on success,
 * while an error clears it. On a cache hit, onSuccess runs at once on the calling thread.
 */
package weather.provider;

import android.content.Context;

import app.projection.LocationConverter;
import app.settings.AppSettings;
import app.logging.Logger;
import weather.fetch.WeatherCallbackFactory;
import app.core.features.weather.fetch.provider.parse.ForecastParser;
import app.core.features.weather.fetch.provider.result.WeatherResult;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.util.ValueCallback;

import com.google.android.gms.maps.model.LatLng;

import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.util.Calendar;
import java.util.GregorianCalendar;

class WeatherFetcher {
    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(WeatherFetcher.class);
    private static WeatherResult cachedResult;

    static void requestWeather(Context context,
                               OkHttpClient httpClient,
                               String apiKey,
                               LatLng position,
                               ValueCallback<WeatherResult> onSuccess,
                               ValueCallback<Exception> onError) {

        // Read once into a local so that the check and the value passed on stay the same object,
        // even if a response replaces the cache meanwhile.
        WeatherResult cachedResult = WeatherFetcher.cachedResult;
        if (isCacheValid(cachedResult, position)) {
            logger.logInfo("Using weather-data from cache");
            onSuccess.accept(cachedResult);
            return;
        }

        String url = buildUrl(context, apiKey, position);
        Request request = new Request.Builder().url(url).get().build();

        // the api key is masked in the log
        logger.logInfo("Requesting weather data: " + buildUrl(context, "***", position));
        ValueCallback<WeatherResult> successHandler = result -> {
            WeatherFetcher.cachedResult = result;
            onSuccess.accept(result);
        };
        ValueCallback<Exception> errorHandler = error -> {
            WeatherFetcher.cachedResult = null;
            onError.accept(error);
        };
        Callback callback = WeatherCallbackFactory.createCallback(context, position, new ForecastParser(), successHandler, errorHandler);
        httpClient.newCall(request).enqueue(callback);
    }

    private static String buildUrl(Context context, String apiKey, LatLng position) {
        // Asks for metric units and German text and excludes the current, minutely and alerts
        // sections, which leaves the hourly and daily arrays that the parsers read.
        return AppSettings.getWeatherServerUrl(context) + "?" +
                "exclude=current,minutely,alerts" +
                "&lang=de" +
                "&units=metric" +
                "&lat=" + position.latitude +
                "&lon=" + position.longitude +
                "&appid=" + apiKey;
    }

    private static Boolean isCacheValid(WeatherResult cachedResult, LatLng position) {
        if (cachedResult == null)
            return false;

        double distanceMeters = LocationConverter.toLocation(position).distanceTo(LocationConverter.toLocation(cachedResult.getLocation()));
        Boolean isSameLocation = distanceMeters < 100.0; // 100 meters

        // Example: a result received at 12:00 and checked at 12:08 gives a cutoff of 11:58, so the
        // cache is fresh. At 12:11 the cutoff is 12:01 and the cache is stale.
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MINUTE, -10);
        Boolean isSameTime = cachedResult.getDate().after(calendar.getTime());

        return isSameLocation && isSameTime;
    }
}
