package app.activity;

import android.content.Intent;

/**
 * Called with the request code and data of an activity result.
 */
public interface ActivityResultListener {
    void onResult(int requestCode, Intent data);
}
