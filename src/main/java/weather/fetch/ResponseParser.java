/*
 * Turns a JSON response body into a typed result, given a context.
 */
package weather.fetch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseParser<T> {
    T parse(Context context, JSONObject jsonObject) throws JSONException;
}
