package ch.lorledex.utilities.util;

import android.os.AsyncTask;

import app.logging.Logger;
import app.logging.LoggerProvider;

/**
 * Little helper class to prevent actions from being executed too often.
 */
public class Debouncer {
    private static final Logger logger = LoggerProvider.getFactory().getLogger(Debouncer.class);

    private DelayTask delayTask;
    private Runnable pendingAction;

    private final Object lock = new Object();
    private final int delayMillis;

    private static final Void voidValue = null;

    private void runPending() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    /**
     * The action passed here replaces any earlier pending one, so only the last action scheduled
     * within the delay window runs.
     */
    public void schedule(Runnable runnable) {
        synchronized (lock) {
            if (delayTask == null) {
                // A new task is created only once the previous one has finished and cleared the
                // field in onPostExecute.
                delayTask = new DelayTask(pendingAction, delayMillis);
            }
        }

        pendingAction = runnable;
        // Restarting resets the elapsed time of a task that is already running instead of starting
        // a second one.
        delayTask.start();
    }

    /** Uses a default "time to wait" of 200 milliseconds before the action is run. */
    public Debouncer() {
        this(200);
    }

    public Debouncer(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** A method's execution is delayed by a few milliseconds.
     * If the method is called a new time during this interval, the original delay is restarted.
     * The delayed execution is made on the UI-thread.
     */
    private class DelayTask extends AsyncTask<Void, Void, Void> {
        private final int durationMillis;
        private volatile int elapsedMillis;
        private boolean running;
        private boolean interrupted = false;

        private void start() {
            synchronized (lock) {
                elapsedMillis = 0;
            }

            //only one thread may be running
            if (!running) {
                running = true;
                execute(voidValue);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final int sleepIntervalMillis = 10;

            // Sleeps in 10 ms slices so a restart, which resets elapsedMillis, extends the wait;
            // 200 ms needs 20 slices.
            while (elapsedMillis < durationMillis) {
                try {
                    Thread.sleep(sleepIntervalMillis);
                    synchronized (lock) {
                        elapsedMillis += sleepIntervalMillis;
                    }
                } catch (InterruptedException exception) {
                    logger.logErrorException("Failed to delay autocompletion", exception);
                    // An interrupt does not end the loop; it only stops the pending action from
                    // running once the delay completes.
                    interrupted = true;
                }
            }

            return voidValue;
        }

        @Override
        protected void onPostExecute(final Void param) {
            synchronized (lock) {
                super.onPostExecute(param);

                //only run the action if the delay was not interrupted
                if (!interrupted) {
                    runPending();
                }

                running = false;

                //a new task is created for the next event
                delayTask = null;
            }
        }

        private DelayTask(Runnable runnable, int durationMillis) {
            pendingAction = runnable;
            this.durationMillis = durationMillis;
        }
    }
}
