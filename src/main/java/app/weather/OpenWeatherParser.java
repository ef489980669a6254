/*
 * Extracts the time, the precipitation probability and the icon drawable ID from an OpenWeather
 * JSON object; a missing key surfaces as JSONException.
 */
package app.weather;

import android.content.Context;

import weather.error.InvalidPropertyException;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses weather data from openweather.org api json
 */
public class OpenWeatherParser {
	protected String resourceType = "drawable";
	
	protected Date parseDate(JSONObject parentJson) throws JSONException {
		long time = parentJson.getLong("dt");
		return new Date(time * 1000L); // epoch time in seconds!
	}
	
	protected double parsePrecipitationProbability(JSONObject parentJson) throws JSONException {
		double probability = parentJson.getDouble("pop");
		// pop is a fraction from 0 to 1, so 0.35 becomes 35.0 percent.
		return probability * 100.0;
	}
	
	protected int getIconResourceId(Context context, JSONObject parentJson) throws JSONException {
		String iconName = parentJson.getJSONArray("weather").getJSONObject(0).getString("icon");
		
		String resourceName = "open_weather_" + iconName;
		int iconResId;
		
		try {
			// An icon value of 10d looks up open_weather_10d as a drawable in this package; when
			// no such resource exists, getIdentifier returns 0 rather than throwing.
			iconResId = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
		} catch (Exception e) {
			throw new InvalidPropertyException(iconName, e);
		}
		
		return iconResId;
	}
}
