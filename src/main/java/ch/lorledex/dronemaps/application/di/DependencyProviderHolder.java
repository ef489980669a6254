/*
 * Lazily creates one default dependency provider; the synchronized getter makes every caller, on
 * any thread, receive that same instance.
 */
package ch.lorledex.dronemaps.application.di;

public class DependencyProviderHolder {
    private static AppDependencyProvider provider = null;

    public static synchronized AppDependencyProvider getProvider() {
        if (provider == null) {
            provider = createProvider();
        }

        return provider;
    }

    private static AppDependencyProvider createProvider() {
        return new DefaultDependencyProvider();
    }
}
