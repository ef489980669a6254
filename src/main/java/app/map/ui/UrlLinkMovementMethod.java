package app.map.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.activity.ActivityResultDispatcher;
import app.map.obstacle.manager.ObstacleManagerRegistry;

import ch.lorledex.utilities.utilities.CollectionUtility;

/**
 * Passes touches on links to the obstacle registry, and ignores repeated taps right after a link
 * was handled.
 */
public class UrlLinkMovementMethod extends LinkMovementMethod {
    private final ActivityResultDispatcher dispatcher;
    private long lastClickTime = 0;

    public UrlLinkMovementMethod(ActivityResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    // touches within 500 ms after a handled link are swallowed
    private boolean isDoubleTap() {
        return Math.abs(System.currentTimeMillis() - lastClickTime) < 500L;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only up events are tested for links, so a press acts once however long it is held; down,
        // scrolling and other gestures go straight to the default handling.
        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Takes touch coordinates into layout space: first removes the padding, then adds the
        // scroll offset, so they line up with the text layout.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        // A touch that hits no link keeps the usual text behaviour.
        if (CollectionUtility.isNullOrEmpty(link)) {
            return super.onTouchEvent(widget, buffer, event);
        }

        boolean doubleTap = isDoubleTap();
        // The up event of a second touch inside the 500 ms window is consumed without acting on
        // the link.
        if (doubleTap) {
            return true;
        }

        // If spans overlap, only the first URL is used.
        String url = link[0].getURL();
        boolean handled = ObstacleManagerRegistry.getInstance().handleObstacleUrl(widget.getContext(), dispatcher, url);
        if (!handled) {
            return super.onTouchEvent(widget, buffer, event);
        } else {
            // The timer only starts after a link was handled, so links the registry does not
            // handle never block later taps.
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }
}
