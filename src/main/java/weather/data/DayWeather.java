package weather.data;

import app.detail.DetailList;

/** Hourly forecast */
public class DayWeather extends DetailList<HourlyWeather> {

}
