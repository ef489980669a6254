/*
 * Renders one row of the weekly forecast table, or that table's header row. Both inflate the week
 * row layout into the view itself. A row built with a DailyWeather fills the date, icon, minimum
 * and maximum temperature, and rain cells. createHeader builds a row with no data and then writes
 * bold column titles into those cells, replacing the icon with a text title. The data constructor
 * sets the field before bindData, since a null field is what marks the header.
 */
package ch.lorledex.dronemaps.weather_forecast.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.lorledex.dronemaps.R;
import ch.lorledex.utilities.utilities.NumberUtility;
import ch.lorledex.utilities.utilities.TimeUtility;

import weather.data.DailyWeather;

public class WeatherForecastWeekRowView extends RelativeLayout {
    private DailyWeather data; // may be null for the header

    /**
     * Header path: with data left null, bindData inflates the layout and returns, leaving the
     * cells for createHeader to fill.
     */
    public WeatherForecastWeekRowView(Context context) {
        super(context);
        bindData(context);
    }

    /**
     * Finds cells by the same ids as the data rows, so each title lines up with the values of its
     * column.
     */
    public static WeatherForecastWeekRowView createHeader(Context context) {
        WeatherForecastWeekRowView result = new WeatherForecastWeekRowView(context);

        TextView dateText = result.findViewById(R.id.weather_data_date_text);
        dateText.setTypeface(dateText.getTypeface(), Typeface.BOLD);
        dateText.setText(R.string.weather_time_slot_day);

        ImageView iconImage = result.findViewById(R.id.weather_data_icon);
        iconImage.setVisibility(View.GONE); // no icon in the header
        TextView iconTitle = result.findViewById(R.id.weather_data_icon_title);
        iconTitle.setVisibility(View.VISIBLE); // show text instead

        final TextView temperatureMinText = result.findViewById(R.id.weather_temperature_min_text);
        temperatureMinText.setTypeface(temperatureMinText.getTypeface(), Typeface.BOLD);
        temperatureMinText.setText(R.string.min_temp_celcius);

        final TextView temperatureMaxText = result.findViewById(R.id.weather_temperature_max_text);
        temperatureMaxText.setTypeface(temperatureMaxText.getTypeface(), Typeface.BOLD);
        temperatureMaxText.setText(R.string.max_temp_celsius);

        final TextView rainProbabilityText = result.findViewById(R.id.weather_rain_probability_text);
        rainProbabilityText.setTypeface(rainProbabilityText.getTypeface(), Typeface.BOLD);
        rainProbabilityText.setText(R.string.rain_probability_percent);

        final TextView rainAmountText = result.findViewById(R.id.weather_rain_amount_text);
        rainAmountText.setTypeface(rainAmountText.getTypeface(), Typeface.BOLD);
        rainAmountText.setText(R.string.rain_amount_mm);

        return result;
    }

    private void bindData(Context context) {
        // Inflating with this as root attaches the layout to the row, so the id lookups that
        // follow find its cells.
        View root = inflate(context, R.layout.view_weather_forecast_week_row, this);
        if (data == null) {
            // binding the header
            return;
        }

        final TextView dateText = root.findViewById(R.id.weather_data_date_text);
        // Day rows always use the format without a year and never switch formats for today, unlike
        // the hourly rows.
        String dateTextValue = TimeUtility.DISPLAY_DATE_FORMAT_DAY_WITHOUT_YEAR.format(data.getDate());
        dateText.setText(dateTextValue);

        final ImageView imageView = root.findViewById(R.id.weather_data_icon);
        // The icon comes from a resource id in the data and is loaded into the image cell through
        // Glide.
        com.bumptech.glide.Glide.with(this)
                .load(data.getIconResId())
                .into(imageView);

        final TextView temperatureMinText = root.findViewById(R.id.weather_temperature_min_text);
        temperatureMinText.setText(formatValue(data.getMinTemp()));

        final TextView temperatureMaxText = root.findViewById(R.id.weather_temperature_max_text);
        temperatureMaxText.setText(formatValue(data.getMaxTemp()));

        final TextView rainProbabilityText = root.findViewById(R.id.weather_rain_probability_text);
        // The probability column reads getPrecipitationProbability; a negative value means no value
        // and leaves the cell empty.
        String rainProbabilityValue = (data.getPrecipitationProbability() < 0) ? "" : formatRoundedValue(data.getPrecipitationProbability()); // empty, if n/a
        rainProbabilityText.setText(rainProbabilityValue);

        final TextView rainAmountText = root.findViewById(R.id.weather_rain_amount_text);
        // Only a negative amount blanks the cell; 0.0 still prints as a value.
        String rainAmountValue = (data.getRain() < 0) ? "" : formatValue(data.getRain()); // empty, if n/a
        rainAmountText.setText(rainAmountValue);
    }

    /**
     * Double.toString keeps a decimal part, so a rounded minimum of 3 shows as "3.0".
     */
    private String formatValue(double value) {
        return Double.toString(NumberUtility.round(value, 2));
    }

    /**
     * Math.round rounds halves up to a long; 12.5 gives "13".
     */
    private String formatRoundedValue(double value) {
        return Long.toString(Math.round(value));
    }

    /**
     * data must be assigned before bindData, otherwise the row would be bound as a header.
     */
    public WeatherForecastWeekRowView(Context context, DailyWeather data) {
        super(context);
        this.data = data;
        bindData(context);
    }
}
