/*
 * Asynchronous source of hourly and daily forecasts for a map position. Each call reports either
 * the forecast through onSuccess or an exception through onError. WeatherProvider implements it.
 */
package weather.fetch;

import android.content.Context;

import weather.data.DayWeather;
import weather.data.WeekWeather;

import ch.lorledex.utilities.util.ValueCallback;

import com.google.android.gms.maps.model.LatLng;

public interface WeatherService {

    void loadHourly(Context context,
                            LatLng position,
                            ValueCallback<DayWeather> onSuccess,
                            ValueCallback<Exception> onError);

    void loadDaily(Context context,
                           LatLng position,
                           ValueCallback<WeekWeather> onSuccess,
                           ValueCallback<Exception> onError);
}
