/*
 * Loads a resource as a bitmap through GuiUtility and returns an unfiltered copy at half size,
 * using integer division. For example, 101x50 becomes 50x25.
 */
package app.location2;

import android.content.Context;
import android.graphics.Bitmap;

import ch.lorledex.utilities.utilities.GuiUtility;

public class IconLoader {

    public static Bitmap loadScaledBitmap(Context context, int id) {
        Bitmap bitmap = GuiUtility.convertToBitmap(context, id);
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
    }
}
