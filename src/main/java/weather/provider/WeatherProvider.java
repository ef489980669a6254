/*
 * Process-wide weather service that reads the API key from a string resource once and shares one
 * HTTP client across requests. Both load methods fetch the same full forecast through
 * WeatherFetcher, so they share its cache. Each passes on only its own part of the result, and
 * errors go through unchanged.
 */
package weather.provider;

import android.content.Context;

import app.logging.Logger;
import weather.fetch.WeatherService;
import app.core.features.weather.fetch.provider.result.WeatherResult;
import weather.data.DayWeather;
import weather.data.WeekWeather;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.util.ValueCallback;

import com.google.android.gms.maps.model.LatLng;

import okhttp3.OkHttpClient;

public class WeatherProvider implements WeatherService {

    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(WeatherProvider.class);
    private static WeatherProvider instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance. The context is used
     * only on the first call and ignored on later ones.
     */
    public static synchronized WeatherProvider getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherProvider(context);
        }
        return instance;
    }

    private final OkHttpClient httpClient = new OkHttpClient();
    private final String apiKey;

    private WeatherProvider(Context context) {
        apiKey = context.getString(R.string.owm_weather_key);
    }

    @Override
    public void loadHourly(Context context,
                                   LatLng position,
                                   ValueCallback<DayWeather> onSuccess,
                                   ValueCallback<Exception> onError) {

        logger.logInfo("Requesting weather data for 24 hours");
        // Unwraps the hourly series. A daily call made shortly after at the same spot is served
        // from the cached result without a new request.
        ValueCallback<WeatherResult> successHandler = result -> onSuccess.accept(result.getHourly());
        WeatherFetcher.requestWeather(context, httpClient, apiKey, position, successHandler, onError);
    }

    @Override
    public void loadDaily(Context context,
                                  LatLng position,
                                  ValueCallback<WeekWeather> onSuccess,
                                  ValueCallback<Exception> onError) {

        logger.logInfo("Requesting weather data for 7 days");
        ValueCallback<WeatherResult> successHandler = result -> onSuccess.accept(result.getDaily());
        WeatherFetcher.requestWeather(context, httpClient, apiKey, position, successHandler, onError);
    }
}
