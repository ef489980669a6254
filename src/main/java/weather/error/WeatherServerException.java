/*
 * Unchecked error for any other server error code, with the code and message embedded in its text.
 */
package weather.error;

public class WeatherServerException extends RuntimeException {

    public WeatherServerException(String errorCode, String errorMessage) {
        super("Failed to load weather data from server: errorCode = '" + errorCode + "', errorMessage = '" + errorMessage + "'");
    }
}
