/*
 * Shows the hourly forecast of one day. It provides the day header and one row per HourlyWeather,
 * and it leaves out hours that report themselves expired. The generic table's populate calls these
 * hooks in that order.
 */
package ch.lorledex.dronemaps.weather_forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import weather.data.HourlyWeather;
import weather.data.DayWeather;

public class WeatherForecastDayTableView extends WeatherForecastTableView<DayWeather, HourlyWeather> {
    public WeatherForecastDayTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        // Uses the view's own context; the passed context is not used.
        return WeatherForecastDayRowView.createHeader(getContext());
    }

    @Override
    protected View createDetailView(Context context, HourlyWeather detailData, DayWeather data) {
        return new WeatherForecastDayRowView(getContext(), detailData);
    }

    @Override
    protected boolean shouldShowDetail(HourlyWeather detailData) {
        // An hour whose isExpired returns true gets no row, so a table for today starts at the
        // current or next slot.
        return !detailData.isExpired();
    }
}
