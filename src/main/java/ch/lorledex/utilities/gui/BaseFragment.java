/*
 * Base fragment that inflates a layout chosen by the subclass, registers itself as the click
 * listener of every view in it that is clickable at that moment, and logs a visit each time the
 * view is created. Clicks go through the final onClick into onViewClicked, the single hook
 * subclasses override.
 */
package ch.lorledex.utilities.gui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.Logger;
import app.logging.LoggerProvider;

import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.GuiUtility;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private static final Logger logger = LoggerProvider.getFactory().getLogger(BaseFragment.class);

    protected abstract int getLayoutResId();

    protected void setClickListeners(View mainView) {
        // Only views clickable at inflation time get the listener; views added or made clickable
        // later are not wired, and any listener set earlier on a clickable view is replaced.
        List<View> allChildViews = GuiUtility.getChildViewsRecursively(mainView);
        for (View child : allChildViews) {
            if (child != null && child.isClickable()) {
                child.setOnClickListener(this);
            }
        }
    }

    protected String getVisitedMessage() {
        return "Visited " + BaseUtility.getClassName(this.getClass());
    }

    /**
     * With a null parent the whole activity is searched, which needs the fragment to be attached,
     * since getActivity is otherwise null.
     */
    protected <T extends View> T findViewIn(int viewResId, View parentView) {
        if (parentView == null) {
            return getActivity().findViewById(viewResId);
        } else {
            return parentView.findViewById(viewResId);
        }
    }

    protected <T extends View> T findActivityView(int viewResId) {
        return findViewIn(viewResId, null);
    }

    protected void logVisit() {
        logger.logEvent(getVisitedMessage());
    }

    protected void onViewClicked(View view) {
        // optionally override in child-classes
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // empty for now
    }

    /**
     * Final so every click reaches onViewClicked and subclasses cannot bypass it.
     */
    @Override
    public final void onClick(View view) {
        onViewClicked(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(getLayoutResId(), container, false);
        setClickListeners(mainView);
        // Runs on every view creation, so a fragment whose view is rebuilt logs another visit.
        logVisit();
        return mainView;
    }
}
