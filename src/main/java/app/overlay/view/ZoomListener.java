/*
 * Callback that receives the new map zoom level along with a Context.
 */
package app.overlay.view;

import android.content.Context;

public interface ZoomListener {
    void onZoomChanged(Context context, float zoom);
}
