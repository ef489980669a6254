/*
 * Default no-op hooks that MainActivity calls for touch events and back presses; subclasses
 * override them to react.
 */
package ch.lorledex.dronemaps.basic_gui;

import android.view.MotionEvent;

public abstract class BaseFragment extends ch.lorledex.utilities.gui.BaseFragment implements NavigationItemProvider {

    protected void dispatchTouch(MotionEvent ev) {

    }

    protected boolean consumesBackPress() {
        return false;
    }
}
