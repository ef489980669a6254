/*
 * Hook that receives a Context for one-time setup work.
 */
package app.ui;

import android.content.Context;

public interface ContextInitializer {
    void initialize(Context context);
}
