/*
 * Lazily creates one shared instance under a lock, so concurrent first calls to getInstance still
 * share a single object; initialize only delegates to the parent initializer.
 */
package ch.lorledex.dronemaps.application;

import android.content.Context;

import app.ui.AppInitializer;

public class AppSingleton extends AppInitializer {
    private static AppSingleton instance = null;
    private static final Object lock = new Object();

    public static AppSingleton getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppSingleton();
            }
            return instance;
        }
    }

    private AppSingleton() {}

    @Override
    public void initialize(Context applicationContext) {
        super.initialize(applicationContext);
    }
}
