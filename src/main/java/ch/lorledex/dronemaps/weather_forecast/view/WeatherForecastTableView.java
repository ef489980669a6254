/*
 * Generic forecast table that inflates a table layout into itself. populate clears and rebuilds
 * that table from a collection: first the subclass's header row, then one row per detail item that
 * passes shouldShowDetail, in the collection's iteration order.
 */
package ch.lorledex.dronemaps.weather_forecast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import app.detail.DetailCollection;
import app.detail.Timestamped;

import ch.lorledex.dronemaps.R;

public abstract class WeatherForecastTableView<TData extends DetailCollection<TDetailData>, TDetailData extends Timestamped> extends LinearLayout {
    public WeatherForecastTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateTableLayout(context);
    }

    protected void inflateTableLayout(Context context) {
        inflate(context, R.layout.view_weather_forecast_table, this);
    }

    protected boolean shouldShowDetail(TDetailData detailData) {
        return true; // default
    }

    protected abstract View createHeaderView(Context context);
    protected abstract View createDetailView(Context context, TDetailData detailData, TData data);

    public void populate(TData data) {
        TableLayout tableLayout = findViewById(R.id.weather_forecast_table);
        // Clearing first lets populate be called again with new data without rows piling up.
        tableLayout.removeAllViews();
        tableLayout.addView(createHeaderView(getContext()));

        // data must not be null; an empty collection leaves only the header row.
        for (TDetailData detail : data) {
            if (shouldShowDetail(detail)) {
                tableLayout.addView(createDetailView(getContext(), detail, data));
            }
        }
    }
}
