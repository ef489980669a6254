/*
 * A bound service that creates a ServiceBinder holding itself and reports a fixed description text
 * saying it runs a shell command in the background.
 */
package ch.lorledex.utilities.linux_shell.service;

import app.limits.DefaultLimiter;
import app.service.bound.BoundService;
import app.service.bound.ServiceBinder;

public class ShellService extends BoundService {
    private final DefaultLimiter limiter = new DefaultLimiter();

    @Override
    protected ServiceBinder<? extends BoundService> createBinder() {
        // A new binder is built on each call, and each one wraps this same service instance.
        return new ServiceBinder<>(this);
    }

    @Override
    protected String getDescription() {
        return "service to execute a shell-command in the background";
    }
}
