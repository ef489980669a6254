/*
 * Runs the location settings check when a result with request code 20 arrives. After that it does
 * not check again until setResolved(false) clears the flag.
 */
package app.location;

import android.app.Activity;
import android.content.Intent;

import app.activity.ActivityResultDispatcher;

public class StartupLocationSettingsHandler extends LocationSettingsHandler {
    private boolean resolved;

    public StartupLocationSettingsHandler(ActivityResultDispatcher host, Activity activity) {
        super(host, activity);
    }

    @Override
    public void onResult(int requestCode, Intent data) {
        if (requestCode == 20) {
            requestLocationSettings();
        }
    }

    @Override
    protected void handleResult(int result) {
        super.handleResult(result);
        // The flag is set whatever the outcome, so a declined or failed check is not repeated on
        // the next request code 20.
        resolved = true;
    }

    @Override
    protected boolean needsResolution() {
        return !resolved;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    @Override
    protected int getRequestCode() {
        return 154;
    }
}
