/*
 * Reloads the obstacle data on an AsyncTask background thread, then calls the callback's
 * showFirstFragment on the main thread. A failed reload is only logged, so the first fragment is
 * shown either way.
 */
package app.startup;

import android.content.Context;
import android.os.AsyncTask;

import app.logging.Logger;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.ui.Startable;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;

public class DataCacheInitTask extends AsyncTask<Integer, Void, Void> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(DataCacheInitTask.class);
    private Context context;
    private final Startable callback;

    /**
     * Private, so the task is only created and started through start.
     */
    private DataCacheInitTask(Context context, Startable callback) {
        this.context = context;
        this.callback = callback;
    }

    public static void start(Context context, Startable callback) {
        new DataCacheInitTask(context, callback).execute(-1);
    }

    @Override
    protected Void doInBackground(Integer... params) {
        try {
            ObstacleManagerRegistry.getInstance().reload(context);
        } catch (Exception e1) {
            log.logErrorException("Failed initialize data-cache", e1);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        callback.showFirstFragment();
        // Dropping the context after completion stops the finished task from holding on to it.
        this.context = null;
    }
}
