/*
 * Holds the result of one forecast fetch. ForecastParser sets the daily and hourly series, and the
 * response callback then sets the position and receive time through DetailListener. WeatherFetcher
 * caches this object and compares its position and time to decide whether to reuse it. Every field
 * is null until it is set.
 */
package app.core.features.weather.fetch.provider.result;

import weather.data.DayWeather;
import weather.data.WeekWeather;
import app.detail.DetailListener;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class WeatherResult implements DetailListener {

    private LatLng location;
    private Date date;
    private WeekWeather daily;
    private DayWeather hourly;

    @Override
    public void setPosition(LatLng location) {
        this.location = location;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    public LatLng getLocation() {
        return location;
    }

    public DayWeather getHourly() {
        return hourly;
    }

    public Date getDate() {
        return date;
    }

    public WeekWeather getDaily() {
        return daily;
    }

    public void setHourly(DayWeather hourly) {
        this.hourly = hourly;
    }

    public void setDaily(WeekWeather daily) {
        this.daily = daily;
    }
}
