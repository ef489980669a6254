/*
 * Computes the obstacle warnings at one location off the main thread and hands the resulting
 * status to a callback. start creates a new task on each call, because an AsyncTask can execute
 * only once, and passes the context as the task parameter.
 */
package app.location.status;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import app.location.status.model.LocationStatus;
import app.map.obstacle.manager.ObstacleManagerRegistry;

public class LocationStatusTask extends AsyncTask<Context, Void, LocationStatus> {
    private final Location location;
    private final LocationStatusCallback listener;

    private LocationStatusTask(Location location, LocationStatusCallback listener) {
        this.listener = listener;
        this.location = location;
    }

    public static void start(Context context, Location location, LocationStatusCallback listener) {
        new LocationStatusTask(location, listener).execute(context);
    }

    @Override
    protected LocationStatus doInBackground(Context... params) {
        Context context = params[0];
        return ObstacleManagerRegistry.getInstance().getWarningsAt(context, location);
    }

    @Override
    protected void onPostExecute(LocationStatus data) {
        super.onPostExecute(data);
        // Runs on the main thread, so the callback may touch views.
        listener.onStatusLoaded(data);
    }
}
