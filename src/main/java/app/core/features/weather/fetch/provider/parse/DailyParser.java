/*
 * Turns the 'daily' array of a forecast response into a WeekWeather, with one DailyWeather per
 * array entry, kept in array order. Date, icon and precipitation probability come from helpers
 * inherited from OpenWeatherParser, while temperatures and precipitation are read here. A missing
 * 'daily' array, 'temp' object or min or max value makes the whole parse fail with JSONException.
 */
package app.core.features.weather.fetch.provider.parse;

import android.content.Context;

import weather.fetch.ResponseParser;
import app.weather.OpenWeatherParser;
import weather.data.DailyWeather;
import weather.data.WeekWeather;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyParser extends OpenWeatherParser implements ResponseParser<WeekWeather> {

    private DailyWeather parseDailyItem(Context context,
                                        JSONObject jsonObject) throws JSONException {

        Date date = parseDate(jsonObject);
        int iconResId = getIconResourceId(context, jsonObject);

        // temperature
        JSONObject tempObject = jsonObject.getJSONObject("temp");
        double minTemp = tempObject.getDouble("min");
        double maxTemp = tempObject.getDouble("max");

        // rain and precipitation probability
        double rain = parseDailyPrecipitation(jsonObject);
        double precipitationProbability = parsePrecipitationProbability(jsonObject);

        return new DailyWeather(date, minTemp, maxTemp, iconResId, rain, precipitationProbability);
    }

    /**
     * Daily rain and snow are plain numbers, unlike the hourly objects. optDouble yields NaN when
     * a key is absent, so each is set to zero before the sum. Example: rain 2.5 with no snow gives
     * 2.5.
     */
    private double parseDailyPrecipitation(JSONObject jsonObject) {
        double rain = jsonObject.optDouble("rain");
        double snow = jsonObject.optDouble("snow");
        if (Double.isNaN(rain))
            rain = 0;
        if (Double.isNaN(snow))
            snow = 0;
        return rain + snow;
    }

    @Override
    public WeekWeather parse(Context context,
                             JSONObject jsonObject) throws JSONException {

        JSONArray forecastArray = jsonObject.getJSONArray("daily");

        // parse data for each item
        WeekWeather result = new WeekWeather();
        for (int i = 0; i < forecastArray.length(); i++) {
            JSONObject itemObject = forecastArray.getJSONObject(i);
            DailyWeather item = parseDailyItem(context, itemObject);
            result.addDetail(item);
        }

        return result;
    }
}
