/*
 * Binder that holds a reference to the bound service it was created for.
 */
package app.service.bound;

import android.os.Binder;

public class ServiceBinder<ServiceType extends BoundService> extends Binder {
    private final ServiceType service;

    public ServiceBinder(ServiceType service) {
        this.service = service;
    }
}
