/*
 * Base fragment that calls the subclass hook onResumeCore after the parent's onResume and turns
 * off the parent's visit logging. It implements returning to the first fragment when the host
 * activity is a FragmentNavigationActivity.
 */
package app.ui;

import app.logging.Logger;
import app.logging.LoggerProvider;

import ch.lorledex.utilities.gui.FragmentNavigationActivity;

public abstract class BaseFragment extends ch.lorledex.utilities.gui.BaseFragment implements Startable {
    private static final Logger LOG = LoggerProvider.getFactory().getLogger(BaseFragment.class);

    @Override
    public void showFirstFragment() {
        // With any other host activity, or with no activity, nothing happens. An
        // IllegalStateException from navigation is logged and not rethrown.
        if (getActivity() instanceof FragmentNavigationActivity) {
            FragmentNavigationActivity activity = (FragmentNavigationActivity)getActivity();
            try {
                activity.returnToFirstFragment();
            } catch (IllegalStateException e) {
                LOG.logErrorException("Failed to load first fragment", e);
            }
        }
    }

    @Override
    protected void logVisit() {
        // nix zu tun
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeCore();
    }

    protected abstract void onResumeCore();
}
