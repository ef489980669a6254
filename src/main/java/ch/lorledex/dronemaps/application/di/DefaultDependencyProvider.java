/*
 * Default wiring for the app: every logger request yields the same console logger, the weather
 * service and initializer come from their shared instances, and each getModules call builds a
 * fresh list of obstacle managers.
 */
package ch.lorledex.dronemaps.application.di;

import android.content.Context;

import app.dji.restriction.DjiRestrictionProvider;
import app.logging.ConsoleLogger;
import app.logging.Logger;
import app.map.airport.AirportLayer;
import app.map.naturereserves.NatureReserveProvider;
import app.map.obstacle.manager.ObstacleManager;
import app.restriction.layer.LocalRestrictionLayer;
import app.ui.ContextInitializer;
import ch.lorledex.dronemaps.application.AppSingleton;
import weather.fetch.WeatherService;
import weather.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

public class DefaultDependencyProvider
        implements AppDependencyProvider {
    @Override
    public Logger getLogger(Class<?> clazz) {
        return createLogger(clazz);
    }

    public Logger createLogger(Class<?> clazz) {
        // The class argument is ignored, so all callers share one console logger whatever class
        // they pass.
        return ConsoleLogger.getInstance();
    }

    @Override
    public WeatherService getWeatherService(Context context) {
        return WeatherProvider.getInstance(context);
    }

    @Override
    public ContextInitializer createInitializer() {
        return AppSingleton.getInstance();
    }

    @Override
    public List<ObstacleManager> getModules() {
        // A new list holding new manager instances is built on each call, in a fixed order, so one
        // caller changing its list does not affect another.
        var modules = new ArrayList<ObstacleManager>();
        modules.add(new AirportLayer());
        modules.add(new LocalRestrictionLayer());
        modules.add(new NatureReserveProvider());
        modules.add(new DjiRestrictionProvider());
        return modules;
    }
}
