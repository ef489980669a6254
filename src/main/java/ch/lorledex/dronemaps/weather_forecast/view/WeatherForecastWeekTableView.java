/*
 * Shows one row per day of a week forecast under the week header. It does not override
 * shouldShowDetail, so every DailyWeather in the collection gets a row.
 */
package ch.lorledex.dronemaps.weather_forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import weather.data.DailyWeather;
import weather.data.WeekWeather;

public class WeatherForecastWeekTableView extends WeatherForecastTableView<WeekWeather, DailyWeather> {
    public WeatherForecastWeekTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        // Uses the view's own context rather than the argument.
        return WeatherForecastWeekRowView.createHeader(getContext());
    }

    @Override
    protected View createDetailView(Context context, DailyWeather detailData, WeekWeather data) {
        return new WeatherForecastWeekRowView(getContext(), detailData);
    }
}
