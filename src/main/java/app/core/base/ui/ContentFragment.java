/*
 * Routes the base fragment's layout request to getLayoutId and looks views up inside this
 * fragment's own root view.
 */
package app.core.base.ui;

import android.view.View;

import app.ui.BaseFragment;

/**
 * Fragment that shows the layout from getLayoutId.
 */
public abstract class ContentFragment extends BaseFragment {
    protected abstract int getLayoutId();

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected View findView(int viewResId) {
        return findViewIn(viewResId, getView());
    }
}
