/*
 * Declares how result listeners are added and how activity results are delivered by request code,
 * with or without Intent data.
 */
package app.activity;

import android.content.Intent;

public interface ActivityResultDispatcher {
    void deliverEmptyResult(int requestCode);
    void addListener(ActivityResultListener listener);
    void deliverResult(int requestCode, Intent data);
}
