/*
 * Builds the HTTP client callback that turns a weather response into parsed data and reports it to
 * one of two callbacks. On a response it records the receive time, reads the body as JSON, runs
 * the given parser, stamps the result with the request position and that time, and then calls
 * onSuccess. Any exception in these steps goes to onError, as does a transport failure. Both
 * callbacks run on whatever thread the HTTP client uses for its callbacks.
 */
package weather.fetch;

import android.content.Context;

import app.logging.Logger;
import app.detail.DetailListener;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;
import ch.lorledex.utilities.util.ValueCallback;
import ch.lorledex.utilities.utilities.RestUtility;

import com.google.android.gms.maps.model.LatLng;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class WeatherCallbackFactory {

    private static final Logger logger = DependencyProviderHolder.getProvider().getLogger(WeatherCallbackFactory.class);

    public static <TData extends DetailListener> Callback createCallback(Context context,
                                                                      LatLng position,
                                                                      ResponseParser<TData> responseParser,
                                                                      ValueCallback<TData> onSuccess,
                                                                      ValueCallback<Exception> onError) {
        return new Callback() {
            @Override
            public void onResponse(Call call,
                          Response response) {
                // time the response was received
                Date date = new Date();

                JSONObject jsonObject = RestUtility.getResponseBodyJson(response, error -> logger.logErrorException("Failed to get weather data", error));
                try {
                    TData data = responseParser.parse(context, jsonObject);
                    data.setPosition(position);
                    data.setDate(date);

                    logger.logInfo("Weather data successfully parsed");
                    onSuccess.accept(data);
                } catch (Exception e) {
                    // The raw JSON goes into the log so it shows what failed to parse.
                    logger.logErrorException("Failed to parse weather data: '" + jsonObject + "'", e);
                    onError.accept(e);
                }
            }

            @Override
            public void onFailure(Call call,
                          IOException e) {
                logger.logErrorException("Failed to get weather data", e);
                onError.accept(e);
            }
        };
    }
}
