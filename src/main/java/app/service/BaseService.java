/*
 * Logs when each concrete service is created and destroyed, naming its runtime class and the text
 * its subclass returns from getDescription; subclasses may swap the logger by overriding getLog.
 */
package app.service;

import android.app.Service;

import app.logging.Logger;
import app.logging.LoggerProvider;

import ch.lorledex.utilities.utilities.BaseUtility;

public abstract class BaseService extends Service {
    private static final Logger log = LoggerProvider.getFactory().getLogger(BaseService.class);

    private void logLifecycle(String lifecycleStage) {
        getLog().logInfo(lifecycleStage + " Service " + BaseUtility.getClassName(getClass()) + ": " + getDescription());
    }

    protected abstract String getDescription();

    protected Logger getLog() {
        return log;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logged only after the platform's own onCreate has run.
        logLifecycle("Started");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle("Stopped");
    }
}
