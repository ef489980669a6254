package app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.activity.ActivityResultDispatcher;
import app.location2.LocationHelper;

/**
 * Passes a location provider change to the host as result 80, with whether GPS is on now.
 */
public class ProviderChangeReceiver extends BroadcastReceiver {
    private final ActivityResultDispatcher host;

    /**
     * Without a no-argument constructor, this receiver can only be registered in code.
     */
    public ProviderChangeReceiver(ActivityResultDispatcher host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is not read. GPS state is queried at delivery time.
        host.deliverResult(80, new Intent().putExtra("changeKeyLocationEnabled", LocationHelper.isGpsEnabled(context)));
    }
}
