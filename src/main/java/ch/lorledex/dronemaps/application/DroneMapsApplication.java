/*
 * Supplies the application base class with its external storage folder, its component factory from
 * the shared dependency holder, and a fixed app id.
 */
package ch.lorledex.dronemaps.application;

import android.os.Environment;

import app.base.BaseApplication;
import app.factory.ComponentFactory;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;

import java.io.File;

public class DroneMapsApplication extends BaseApplication {
    @Override
    protected File createExternalRoot() {
        // The folder object is only built here; nothing in this method creates it on disk.
        File externalStorage = Environment.getExternalStorageDirectory();
        return new File(externalStorage, "DroneMaps");
    }

    @Override
    protected ComponentFactory createFactory() {
        return DependencyProviderHolder.getProvider();
    }

    @Override
    public String createAppId() {
        return "DroneMaps";
    }
}
