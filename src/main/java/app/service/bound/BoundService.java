/*
 * Hands every binding client the same binder, created once per service instance.
 */
package app.service.bound;

import android.content.Intent;
import android.os.IBinder;

import app.service.BaseService;

public abstract class BoundService extends BaseService {
    /**
     * Initialized while this base class is being constructed, so createBinder runs before the
     * subclass's own fields are assigned.
     */
    private final ServiceBinder<? extends BoundService> binder = createBinder();

    protected abstract ServiceBinder<? extends BoundService> createBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
