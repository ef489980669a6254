package app.activity;

import android.content.Intent;

/**
 * Passes an activity result with one request code to the registered listeners.
 */
public interface ActivityResultDispatcher {
    void setRequestCode(int requestCode);
    void addListener(ActivityResultListener listener);
    void deliverResult(int resultCode, Intent data);
}
