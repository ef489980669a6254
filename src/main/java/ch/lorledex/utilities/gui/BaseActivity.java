/*
 * Base activity that gives subclasses a logger named after their concrete class and calls
 * restoreState only when the activity is re-created from saved state.
 */
package ch.lorledex.utilities.gui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.logging.Logger;
import app.logging.LoggerProvider;

public abstract class BaseActivity extends AppCompatActivity {
    private Logger logger;

    /**
     * Created lazily so calls made before onCreate still get a logger.
     */
    protected Logger getLogger() {
        if (logger == null) {
            logger = LoggerProvider.getFactory().getLogger(this.getClass());
        }
        return logger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = LoggerProvider.getFactory().getLogger(this.getClass());

        // restoreState runs inside onCreate, after super.onCreate, so a subclass must create any
        // fields it fills there before calling this onCreate.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    protected void restoreState(Bundle savedInstanceState) {
        // optionally override in child-classes
    }
}
