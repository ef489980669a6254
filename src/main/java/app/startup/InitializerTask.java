/*
 * Initializes app settings, then reloads and refreshes obstacle data on an AsyncTask background
 * thread, and afterwards calls the callback's showFirstFragment on the main thread. The three
 * steps share one try, so an exception is logged and skips the remaining steps, yet the first
 * fragment is still shown.
 */
package app.startup;

import android.content.Context;
import android.os.AsyncTask;

import app.logging.Logger;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.settings.AppSettings;
import app.ui.Startable;

import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;

class InitializerTask extends AsyncTask<Integer, Void, Void> {
    private static final Logger log = DependencyProviderHolder.getProvider().getLogger(InitializerTask.class);
    private final Startable callback;
    private Context context;

    private InitializerTask(Context context, Startable callback) {
        this.context = context;
        this.callback = callback;
    }

    static void start(Context context, Startable callback) {
        new InitializerTask(context, callback).execute(-1);
    }

    @Override
    protected Void doInBackground(Integer... params) {
        try {
            AppSettings.initSettings(context);
            ObstacleManagerRegistry.getInstance().reload(context);
            ObstacleManagerRegistry.getInstance().refresh(context);
        } catch (Exception e1) {
            log.logErrorException("Failed to run initializer", e1);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        callback.showFirstFragment();
        // The context is released once the work is done, so the task no longer references it.
        this.context = null;
    }
}
