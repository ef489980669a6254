package app.factory;

import app.logging.Logger;
import app.ui.ContextInitializer;

/**
 * Supplies loggers and the initializer that BaseApplication runs once in onCreate.
 */
public interface ComponentFactory {
    Logger getLogger(Class<?> clazz);

    ContextInitializer createInitializer();
}
