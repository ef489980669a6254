/*
 * Renders one row of the hourly forecast table, or that table's header row. Both kinds inflate the
 * same row layout into the view itself. A row built with an HourlyWeather fills the date, icon,
 * temperature, wind and rain cells from it. createHeader instead builds a row with no data, then
 * writes bold column titles into the same cells and swaps the icon for a text title. The data
 * constructor assigns the field before bindData runs, because bindData decides between the two
 * kinds by whether data is null.
 */
package ch.lorledex.dronemaps.weather_forecast.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.NumberUtility;
import ch.lorledex.utilities.utilities.TimeUtility;

import weather.data.HourlyWeather;

public class WeatherForecastDayRowView extends RelativeLayout {
    private HourlyWeather data; // may be null for the header

    /**
     * Header path: data stays null, so bindData only inflates the layout and returns with every
     * cell unfilled.
     */
    public WeatherForecastDayRowView(Context context) {
        super(context);
        bindData(context);
    }

    /**
     * Finds the cells by the same ids the data rows use, so header titles sit in the same columns
     * as the values below them.
     */
    public static WeatherForecastDayRowView createHeader(Context context) {
        WeatherForecastDayRowView result = new WeatherForecastDayRowView(context);

        TextView dateText = result.findViewById(R.id.weather_data_date_text);
        dateText.setTypeface(dateText.getTypeface(), Typeface.BOLD);
        dateText.setText(R.string.weather_time_slot_hour);

        ImageView iconImage = result.findViewById(R.id.weather_data_icon);
        iconImage.setVisibility(View.GONE); // no icon in the header
        TextView iconTitle = result.findViewById(R.id.weather_data_icon_title);
        iconTitle.setVisibility(View.VISIBLE); // show text instead

        final TextView temperatureText = result.findViewById(R.id.weather_temperature_text);
        temperatureText.setTypeface(temperatureText.getTypeface(), Typeface.BOLD);
        temperatureText.setText(R.string.temp_celcius);

        final TextView windSpeedText = result.findViewById(R.id.weather_wind_speed_text);
        windSpeedText.setTypeface(windSpeedText.getTypeface(), Typeface.BOLD);
        windSpeedText.setText(R.string.wind_speed);

        final TextView rainProbabilityText = result.findViewById(R.id.weather_rain_probability_text);
        rainProbabilityText.setTypeface(rainProbabilityText.getTypeface(), Typeface.BOLD);
        rainProbabilityText.setText(R.string.rain_probability_percent);

        final TextView rainAmountText = result.findViewById(R.id.weather_rain_amount_text);
        rainAmountText.setTypeface(rainAmountText.getTypeface(), Typeface.BOLD);
        rainAmountText.setText(R.string.rain_amount_mm);

        return result;
    }

    private void bindData(Context context) {
        // Passing this as root attaches the inflated layout to this view, so later findViewById
        // calls on root or on the row reach the cells.
        View root = inflate(context, R.layout.view_weather_forecast_day_row, this);
        if (data == null) {
            // binding the header
            return;
        }

        final TextView dateText = root.findViewById(R.id.weather_data_date_text);
        String dateTextValue;
        // DateUtils.isToday checks against the device's current day. Today's rows show only hour
        // and minute, while rows on other days add day and month so they can be told apart.
        boolean isToday = DateUtils.isToday(data.getDate().getTime());
        if (isToday) {
            dateTextValue = TimeUtility.DISPLAY_DATE_FORMAT_HOUR_MINUTE.format(data.getDate());
        } else {
            dateTextValue = TimeUtility.DISPLAY_DATE_FORMAT_HOUR_MINUTE_DAY_MONTH.format(data.getDate());
        }
        dateText.setText(dateTextValue);

        final ImageView imageView = root.findViewById(R.id.weather_data_icon);
        // Loads the drawable resource id from the data into the icon cell through Glide, not with
        // a direct setImageResource.
        com.bumptech.glide.Glide.with(this)
                .load(data.getIconResId())
                .into(imageView);

        final TextView temperatureText = root.findViewById(R.id.weather_temperature_text);
        temperatureText.setText(formatValue(data.getTemp()));

        final TextView windSpeedText = root.findViewById(R.id.weather_wind_speed_text);
        // The gust is formatted with the same two-decimal rounding as the speed and is appended in
        // parentheses.
        windSpeedText.setText(formatValue(data.getWindSpeed()) + " (" + formatValue(data.getWindGust()) + ")"); // current speed (gust)

        final TextView rainProbabilityText = root.findViewById(R.id.weather_rain_probability_text);
        // The probability column reads getPrecipitationProbability; a negative value means no value
        // and leaves the cell empty.
        String rainProbabilityValue = (data.getPrecipitationProbability() < 0) ? "" : formatRoundedValue(data.getPrecipitationProbability()); // empty, if n/a
        // A value of 42.5 becomes "43" and 42.4 becomes "42"; any value of zero or above is shown,
        // including 0 as "0".
        rainProbabilityText.setText(rainProbabilityValue);

        final TextView rainAmountText = root.findViewById(R.id.weather_rain_amount_text);
        // Only a negative amount blanks the cell; 0.0 is a real value and is printed.
        String rainAmountValue = (data.getRain() < 0) ? "" : formatValue(data.getRain()); // empty, if n/a
        rainAmountText.setText(rainAmountValue);
    }

    /**
     * Double.toString of the rounded value, so whole numbers still carry a decimal part, e.g. a
     * value of 5 prints as "5.0".
     */
    private String formatValue(double value) {
        return Double.toString(NumberUtility.round(value, 2));
    }

    /**
     * Math.round rounds halves up and returns a long, so the text has no decimal point.
     */
    private String formatRoundedValue(double value) {
        return Long.toString(Math.round(value));
    }

    /**
     * Assigns data before calling bindData so the row is filled rather than left as an empty
     * header.
     */
    public WeatherForecastDayRowView(Context context, HourlyWeather data) {
        super(context);
        this.data = data;
        bindData(context);
    }
}
