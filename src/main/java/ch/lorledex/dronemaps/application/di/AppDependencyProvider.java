/*
 * Extends the component factory with access to the map obstacle managers and a weather service
 * built from a context.
 */
package ch.lorledex.dronemaps.application.di;

import android.content.Context;

import app.factory.ComponentFactory;
import app.map.obstacle.manager.ObstacleManager;
import weather.fetch.WeatherService;

import java.util.List;

public interface AppDependencyProvider extends ComponentFactory {
    List<ObstacleManager> getModules();

    WeatherService getWeatherService(Context context);
}
