/*
 * Unchecked error raised by ForecastParser for error code 429, carrying the server's code and
 * message.
 */
package weather.error;

public class TooManyRequestsException extends RuntimeException {

    public TooManyRequestsException(String errorCode, String message) {
        super("Too many requests for weather-data: errorCode = '" + errorCode + "', message = '" + message + "'");
    }
}
