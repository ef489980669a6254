/*
 * Activity that shows one fragment at a time in a container. Alongside the fragment manager's back
 * stack it keeps its own stack of tags, so after Back it knows which fragment is current.
 * Fragments are created by name from a map that subclasses fill. An empty or unknown name falls
 * back to the first fragment. onCreate builds the tag stack before super.onCreate, because
 * BaseActivity calls restoreState from there. It then fills the map and shows an initial fragment
 * only on a fresh start. The tag stack and the current tag go into the saved instance state and
 * come back from it.
 */
package ch.lorledex.utilities.gui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import app.logging.Logger;
import app.logging.LoggerProvider;

import ch.lorledex.utilities.util.FragmentTag;
import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class FragmentNavigationActivity extends LanguageAwareActivity {
    private static final Logger logger = LoggerProvider.getFactory().getLogger(FragmentNavigationActivity.class);

    /**
     * Set by onPause and onSaveInstanceState and cleared by onResume; returnToFirstFragment
     * refuses to navigate while it is set.
     */
    private boolean paused;

    private Fragment currentFragment;
    private String currentFragmentTag;
    private Map<String, Class<? extends Fragment>> fragmentClasses;
    /**
     * Tags of fragments that were replaced with addToBackStack, newest at the head, since
     * LinkedList push and pop work at the front.
     */
    private LinkedList<String> fragmentTagStack;

    // override these methods in your derived klass
    protected abstract Class<? extends Fragment> getFirstFragmentClass();
    protected abstract String getFirstFragmentTag();
    protected abstract int getContainerId(); // R.id.??? (the container where fragments will be inserted)
    protected abstract String getMainFragmentTag();

    /**
     * Optionally override this or similar methods to react when the fragment switches to the main menu (e.g. cleanup, set title, ...)
     */
    protected void onPrepareMainFragment() {
        // empty
    }

    /**
     * override: populate the class-map with fragmentName -> fragmentClass (I.e. fragmentClasses.put("blub", BlubFragment.class))
     */
    protected void fillFragmentMap(Map<String, Class<? extends Fragment>> fragmentClasses) {
        // empty by default
    }

    protected boolean isPaused() {
        return paused;
    }

    /**
     * Resolves a name to a fragment and tag. A null or empty name picks the first fragment. A name
     * missing from the map also picks the first fragment, e.g. "help" with no entry yields the
     * first class and the first tag. A failure to instantiate is logged and rethrown unchecked.
     */
    private FragmentTag createFragmentInfo(String fragmentName) {
        Class<? extends Fragment> fragmentClass;
        String fragmentTag;
        if (StringUtility.isNullOrEmpty(fragmentName)) {
            fragmentClass = getFirstFragmentClass();
            fragmentTag = getFirstFragmentTag();
        } else {
            fragmentClass = fragmentClasses.get(fragmentName);
            fragmentTag = fragmentName;
        }
        if (fragmentClass == null) {
            // fail-safe
            fragmentClass = getFirstFragmentClass();
            fragmentTag = getFirstFragmentTag();
        }

        try {
            // Fragment.instantiate creates the fragment through its public no-argument
            // constructor.
            Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
            return new FragmentTag(fragment, fragmentTag);
        } catch (Exception e) {
            String message = "Failed to instantiate Fragment " + BaseUtility.getClassName(fragmentClass);
            getLogger().logErrorException(message, e);
            throw new RuntimeException(e);
        }
    }

    private void initFragmentMap() {
        fragmentClasses = new HashMap<>();
        // Filled once per onCreate, before any switch, since createFragmentInfo reads the map.
        fillFragmentMap(fragmentClasses);
    }

    private void showInitialFragment(Bundle savedInstanceState) {
        // Only on a fresh start; when re-created, the fragment manager brings back its fragments
        // and currentFragment stays null until the next switch or Back.
        if (savedInstanceState == null) {
            String mainFragmentTag = getMainFragmentTag();
            if (StringUtility.hasText(mainFragmentTag)) {
                // start with main-fragment
                showMainFragment();
            } else {
                // start with the first fragment if no mainFragmentTag is defined
                showFirstFragment();
            }
        }
    }

    private String popFragmentTag() {
        // Returns null on an empty stack, which restoreFragmentByTag treats as nothing to do.
        if (fragmentTagStack.isEmpty()) {
            return null;
        } else {
            return fragmentTagStack.pop();
        }
    }

    private void pushCurrentFragmentTag() {
        // Called before switchFragment overwrites currentFragmentTag, so the tag of the outgoing
        // fragment is saved; it is null if nothing was shown yet.
        fragmentTagStack.push(currentFragmentTag);
    }

    /**
     * Only updates currentFragment and its tag; the fragment manager has already popped its own
     * back stack.
     */
    private void restoreFragmentByTag(String fragmentTag) {
        if (fragmentTag == null) {
            return;
        }

        // If the manager no longer holds a fragment with this tag, the current fragment and tag
        // are left unchanged.
        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            // fragment is available - no need to recreate it
            currentFragment = fragment;
            currentFragmentTag = fragmentTag;
        }
    }

    protected void switchFragment(String fragmentName, boolean addToBackStack) {
        FragmentTag fragmentInfo = createFragmentInfo(fragmentName);
        Fragment innerFragment = fragmentInfo.getFragment();
        String fragmentTag = fragmentInfo.getTag();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container and adds the new one under its
        // tag.
        transaction.replace(getContainerId(), innerFragment, fragmentTag);

        if (addToBackStack) {
            // The manager's entry is named after the incoming fragment while our stack receives
            // the outgoing tag, and onBackPressed pops both together. Example: A is shown,
            // switching to B with back stack pushes "A"; Back then restores A in the manager and
            // pops "A", so A becomes current again.
            transaction.addToBackStack(fragmentTag);
            this.pushCurrentFragmentTag();
        }

        // Allowing state loss keeps a switch after onSaveInstanceState from throwing; such a
        // transaction may be missing after restore.
        transaction.commitAllowingStateLoss();
        currentFragment = innerFragment;
        currentFragmentTag = fragmentTag;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState. The snapshot was taken head first
        // and addAll appends in that order, so the newest tag is again at the head.
        ArrayList<String> stackFromBundle = savedInstanceState.getStringArrayList("previousFragmentTags");
        if (stackFromBundle != null) {
            fragmentTagStack.addAll(stackFromBundle);
        }
        currentFragmentTag = savedInstanceState.getString("currentMainFragmentTag");
    }

    protected Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the fragment tracked as current receives the result; nothing is forwarded while it
        // is null.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops the manager's back stack, or finishes the activity when it is
        // empty. The tag stack is popped afterwards to match.
        super.onBackPressed();
        String previousFragmentTag = popFragmentTag();
        restoreFragmentByTag(previousFragmentTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must exist before super.onCreate, because BaseActivity.onCreate calls restoreState,
        // which adds to this list.
        fragmentTagStack = new LinkedList<>();
        super.onCreate(savedInstanceState);
        initFragmentMap();
        showInitialFragment(savedInstanceState);
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Treated as paused once state is saved, so returnToFirstFragment does nothing until
        // onResume.
        paused = true;
        if (fragmentTagStack != null) {
            // Copied into an ArrayList because Bundle stores string lists only as ArrayList.
            ArrayList<String> stackSnapshot = new ArrayList<>(fragmentTagStack);
            outState.putStringArrayList("previousFragmentTags", stackSnapshot);
        }
        outState.putString("currentMainFragmentTag", currentFragmentTag);
    }

    protected void showFirstFragment() {
        switchFragment(null, false);
    }

    protected void showMainFragment() {
        // The hook runs before the switch, so it sees the outgoing fragment still current.
        onPrepareMainFragment();
        switchFragment(getMainFragmentTag(), false);
    }

    public void returnToFirstFragment() {
        // While paused, the call is ignored rather than queued, so no switch happens on resume.
        if (this.paused) {
            // no fragment navigation while paused
            return;
        }

        try {
            showFirstFragment();
        } catch (IllegalStateException exception) {
            logger.logErrorException("Failed to switch to first fragment", exception);
        }
    }
}
