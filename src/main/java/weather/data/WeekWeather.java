package weather.data;

import app.detail.DetailList;

/** Daily forecast */
public class WeekWeather extends DetailList<DailyWeather> {

}
