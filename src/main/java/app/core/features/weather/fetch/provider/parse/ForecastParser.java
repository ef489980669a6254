/*
 * Parses one forecast response into a WeatherResult that holds both the daily and the hourly
 * series, after first turning a server error body into an exception. Both parsers read the same
 * JSON object, and no state is kept between calls.
 */
package app.core.features.weather.fetch.provider.parse;

import android.content.Context;

import weather.error.TooManyRequestsException;
import weather.error.WeatherServerException;
import weather.fetch.ResponseParser;
import weather.data.DayWeather;
import weather.data.WeekWeather;
import app.core.features.weather.fetch.provider.result.WeatherResult;

import ch.lorledex.utilities.utilities.StringUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecastParser implements ResponseParser<WeatherResult> {

    private final HourlyParser hourlyParser = new HourlyParser();
    private final DailyParser dailyParser = new DailyParser();

    /**
     * optString returns an empty string when 'cod' is absent, so only a response that carries a
     * code is treated as an error.
     */
    private void checkError(JSONObject jsonObject) {
        String errorCode = jsonObject.optString("cod");
        if (!StringUtility.isNullOrEmpty(errorCode)) {
            String message = jsonObject.optString("message");
            throwError(errorCode, message);
        }

    }

    private void throwError(String errorCode, String message) {
        if (errorCode.equals("429")) {
            throw new TooManyRequestsException(errorCode, message);
        }
        throw new WeatherServerException(errorCode, message);
    }

    @Override
    public WeatherResult parse(Context context,
                               JSONObject jsonObject) throws JSONException {

        // Runs first so that an error body, which lacks the forecast arrays, surfaces as a server
        // exception rather than as a JSONException.
        checkError(jsonObject);

        WeekWeather week = dailyParser.parse(context, jsonObject);
        DayWeather dayWeather = hourlyParser.parse(context, jsonObject);

        WeatherResult result = new WeatherResult();
        result.setDaily(week);
        result.setHourly(dayWeather);
        return result;
    }
}
