/*
 * Immutable record of one forecast hour: time, icon resource, temperature, wind speed, gust and
 * direction, and precipitation amount and probability. Besides its getters, it can tell whether
 * its time lies far enough in the past to count as expired, scaled by the age factor given at
 * construction.
 */
package weather.data;

import app.detail.Timestamped;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HourlyWeather implements Timestamped {

    private final Date date;
    private final int iconResId;
    private final int ageFactor;
    private final double temp;
    private final double windSpeed;
    private final double windGust;
    private final double windDeg;
    private final double rain;
    private final double precipitationProbability;

    public HourlyWeather(Date date, int iconResId, double temp, double windSpeed, double windGust, double windDeg, double rain, double precipitationProbability, int ageFactor) {
        this.date = date;
        this.iconResId = iconResId;
        this.ageFactor = ageFactor;
        this.temp = temp;
        this.windSpeed = windSpeed;
        this.windGust = windGust;
        this.windDeg = windDeg;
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

    public double getTemp() { return temp; }

    public int getIconResId() { return iconResId; }

    public double getWindGust() {
        return windGust;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    /**
     * Example: age factor 1, date 10:00 and now 12:30 give a cutoff of 10:30, which the date
     * precedes, so the entry is expired. At 11:30 the cutoff is 9:30 and it is not. A date exactly
     * at the cutoff is not expired.
     */
    public boolean isExpired() {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.HOUR, ageFactor * -2); //data expires 2 hours per age factor after its date
        return getDate().before(calendar.getTime());
    }
}
