/*
 * Lazily created singleton factory. Every getLogger call builds a new composite of a file logger
 * for the owner class and the shared console logger. Each message therefore goes to the file first
 * and then to the console. getFactory is synchronized, so concurrent first calls share one
 * factory.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the logger-instance(s).
 */
public class LoggerProvider implements LoggerFactory {
    private static LoggerFactory factory;

    private LoggerProvider() {
    }

    private Logger createCompositeLogger(Class<?> ownerClass) {
        List<Logger> loggers = createLoggers(ownerClass);
        return new CompositeLogger(loggers, ownerClass);
    }


    private List<Logger> createLoggers(Class<?> ownerClass) {
        List<Logger> loggers = new ArrayList<>();
        loggers.add(createFileLogger(ownerClass));
        loggers.add(createConsoleLogger(ownerClass));
        return loggers;
    }

    private Logger createFileLogger(Class<?> ownerClass) {
        return new CompleteFileLogger(ownerClass);
    }

    /**
     * ownerClass is ignored: the console singleton always reports ConsoleLogger as its owner.
     */
    public Logger createConsoleLogger(Class<?> ownerClass) {
        return ConsoleLogger.getInstance();
    }

    // service-methods

    public static synchronized LoggerFactory getFactory() {
        if (factory == null) {
            factory = new LoggerProvider();
        }
        return factory;
    }

    @Override
    public Logger getLogger(Class<?> ownerClass) {
        return createCompositeLogger(ownerClass);
    }
}
