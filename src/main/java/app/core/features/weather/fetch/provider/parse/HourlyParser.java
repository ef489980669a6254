/*
 * Turns the 'hourly' array of a forecast response into a DayWeather, with one HourlyWeather per
 * entry, kept in array order. Temperature and wind are read directly, while date, icon and
 * precipitation probability come from inherited helpers. Temperature, wind speed and wind
 * direction are required, so an entry missing any of them fails the whole parse with
 * JSONException.
 */
package app.core.features.weather.fetch.provider.parse;

import android.content.Context;

import weather.fetch.ResponseParser;
import app.weather.OpenWeatherParser;
import weather.data.DayWeather;
import weather.data.HourlyWeather;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HourlyParser extends OpenWeatherParser implements ResponseParser<DayWeather> {

    private HourlyWeather parseHourlyItem(Context context, JSONObject jsonObject) throws JSONException {
        Date date = parseDate(jsonObject);
        int iconResId = getIconResourceId(context, jsonObject);

        // temperature and wind
        double temp = jsonObject.getDouble("temp");
        double windSpeed = jsonObject.getDouble("wind_speed");
        // The service omits the gust when it has none; the wind speed then stands in for it.
        double windGust = jsonObject.optDouble("wind_gust", windSpeed);
        double windDeg = jsonObject.getDouble("wind_deg");

        // rain and precipitation probability
        double rain = parseHourlyPrecipitation(jsonObject);
        double precipitationProbability = parsePrecipitationProbability(jsonObject);

        // Every item is built with an age factor of 1, so HourlyWeather.isExpired treats it as
        // stale two hours after its date.
        return new HourlyWeather(date, iconResId, temp, windSpeed, windGust, windDeg, rain, precipitationProbability, 1);
    }

    /**
     * Hourly rain and snow are objects that hold a '1h' amount. An absent object counts as 0, but
     * a present object without '1h' throws. Example: rain {"1h": 0.4} and no snow gives 0.4.
     */
    private double parseHourlyPrecipitation(JSONObject jsonObject) throws JSONException {
        JSONObject rainObject = jsonObject.optJSONObject("rain");
        JSONObject snowObject = jsonObject.optJSONObject("snow");

        double rain = rainObject == null ? 0 : rainObject.getDouble("1h");
        double snow = snowObject == null ? 0 : snowObject.getDouble("1h");
        return rain + snow;
    }

    @Override
    public DayWeather parse(Context context,
                            JSONObject jsonObject) throws JSONException {
        JSONArray forecastArray = jsonObject.getJSONArray("hourly");

        // parse data for each item
        DayWeather result = new DayWeather();
        for (int i = 0; i < forecastArray.length(); i++) {
            JSONObject itemObject = forecastArray.getJSONObject(i);
            HourlyWeather item = parseHourlyItem(context, itemObject);
            result.addDetail(item);
        }

        return result;
    }
}
