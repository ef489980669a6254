package ch.lorledex.utilities.util;

import android.app.Fragment;

/**
 * Little helper class to combine a Fragment and its tag.
 */
public class FragmentTag {
    private final Fragment fragment;
    private final String tag;

    public FragmentTag(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }
}
