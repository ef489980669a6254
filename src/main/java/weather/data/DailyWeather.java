package weather.data;

import app.detail.Timestamped;

import java.util.Date;

/**
 * One day of a daily forecast; rain and precipitation probability are kept as given and not
 * checked, and temperatures are in the units the request asked for.
 */
public class DailyWeather implements Timestamped {

    private final Date date;
    private final double minTemp;
    private final double maxTemp;
    private final int iconResId;
    private final double rain;
    private final double precipitationProbability;

    public DailyWeather(Date date, double minTemp, double maxTemp, int iconResId, double rain, double precipitationProbability) {
        this.date = date;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.iconResId = iconResId;
        this.rain = rain;
        this.precipitationProbability = precipitationProbability;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public double getRain() {
        return rain;
    }

    public double getPrecipitationProbability() {
        return precipitationProbability;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public int getIconResId() {
        return iconResId;
    }
}
