/*
 * Turns an OkHttp response body into a JSON object for REST callers.
 */
package ch.lorledex.utilities.utilities;

import ch.lorledex.utilities.util.ValueCallback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class RestUtility {
    private RestUtility() {}

    /**
     * Gives null after handing a read or parse failure to onError.
     */
    public static JSONObject getResponseBodyJson(Response response, ValueCallback<Exception> onError) {
        try {
            // string() reads the whole body at once; a read error or text that is not a JSON
            // object goes to the catch.
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException exception) {
            onError.accept(exception);
            return null;
        }
    }
}
