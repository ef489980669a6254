package ch.lorledex.utilities.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class GuiUtility {
    private GuiUtility() {}

    /**
     * Draws the drawable, so vector and adaptive icons work too.
     */
    public static Bitmap convertToBitmap(Context context, int drawableId) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // The drawable needs an intrinsic size, because createBitmap rejects a width or height of
        // zero or less.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable draws into an empty rectangle and the bitmap stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A filled circle in the given colour as HTML; null when there is no colour.
     */
    public static String createColorCircleForLevel(String color) {
        return StringUtility.isNullOrEmpty(color) ? null : HtmlUtility.toColoredText("&#9679;", color);
    }

    /**
     * All descendants, depth first; none for a view that is not a group.
     */
    public static List<View> getChildViewsRecursively(View view) {
        final List<View> result = new ArrayList<>();

        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                final View child = group.getChildAt(index);
                // Each child comes before its own descendants. A with children B (holding C) and D
                // gives B, C, D.
                result.add(child);
                result.addAll(getChildViewsRecursively(child));
            }
        }

        return result;
    }

    public static String getColorAsHexString(int color, boolean withAlpha) {
        // Masking drops the alpha byte, because %06X alone would print all eight digits of a
        // negative int. Example: 0x80FF0000 gives "#80FF0000" with alpha and "#FF0000" without.
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    public static String getOrientedText(Context context, int textId, int explanationId, boolean flag) {
        return getOrientedText(context, context.getString(textId), context.getString(explanationId), flag);
    }

    /**
     * Text and explanation on one line in landscape, on two lines in portrait. The flag is false
     * at every call site and its meaning is not known, so it is not used.
     */
    public static String getOrientedText(Context context, String text, String explanation, boolean flag) {
        final String separator = BaseUtility.isScreenInLandscapeMode(context) ? " " : "\n";
        return text + separator + explanation;
    }

    public static void hideKeyboard(Context context, View view) {
        final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isClickOutsideView(View view, MotionEvent event) {
        final int[] position = new int[2];
        view.getLocationOnScreen(position);
        // Both sides use screen coordinates, so the parent's scroll or offset does not matter.
        // Rect.contains excludes the right and bottom edges, so a touch exactly there counts as
        // outside.
        final Rect bounds = new Rect(position[0], position[1], position[0] + view.getWidth(), position[1] + view.getHeight());
        return !bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showUserErrorMessage(Context context, int messageId) {
        showLongToast(context, context.getString(messageId));
    }
}
