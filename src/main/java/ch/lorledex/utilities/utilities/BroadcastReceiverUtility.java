/*
 * Unregisters a receiver without failing when it was never registered or is already unregistered.
 */
package ch.lorledex.utilities.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;

public final class BroadcastReceiverUtility {
    private BroadcastReceiverUtility() {}

    public static void unregisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Android throws IllegalArgumentException here for a receiver it does not know.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException exception) {
            // not registered
        }
    }
}
