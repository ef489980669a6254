package app.activity;

import android.content.Intent;

/**
 * Called with the result code and data of an activity result.
 */
public interface ActivityResultListener {
    void onActivityResult2(int resultCode, Intent data);
}
