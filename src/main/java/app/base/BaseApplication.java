/*
 * On startup, stores the external root, the app's data directory and an app id in static fields,
 * then builds a ContextInitializer through the subclass's ComponentFactory and runs it with the
 * application context. The static getters return null until onCreate has run.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import app.factory.ComponentFactory;
import app.ui.ContextInitializer;

import java.io.File;

public abstract class BaseApplication extends Application {
	private static File externalRoot;
	private static File internalRoot;
	private static String appId;
	private ContextInitializer initializer;
	
	public static File getExternalRoot() {
		return externalRoot;
	}
	
	public static File getInternalRoot() {
		return internalRoot;
	}
	
	public static String getAppId() {
		return appId;
	}
	
	protected File resolveDataDir(Context context) {
		return new File(context.getApplicationInfo().dataDir);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		externalRoot = createExternalRoot();
		internalRoot = resolveDataDir(getApplicationContext());
		appId = createAppId();
		
		// This runs only after the static fields are set, so the initializer can already rely on
		// the roots and the app id.
		initializer = createFactory().createInitializer();
		initializer.initialize(getApplicationContext());
	}
	
	protected abstract File createExternalRoot();
	
	protected abstract String createAppId();
	
	protected abstract ComponentFactory createFactory();
}
