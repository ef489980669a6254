package app.startup;

import android.content.Context;
import android.view.View;

import app.settings.AppSettings;
import app.core.base.ui.ContentFragment;

import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.basic_gui.NavigationItemProvider;

import com.google.android.libraries.places.api.Places;

public class StartScreenFragment extends ContentFragment implements NavigationItemProvider {
    private boolean startCounted;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_screen;
    }

    /**
     * Runs on every resume, so the Places setup and the initializer task repeat each time the
     * screen returns (a start paused during initialisation goes on this way); the start is counted
     * once.
     */
    @Override
    protected void onResumeCore() {
        if (AppSettings.isDonor(getContext())) {
            findView(R.id.text_donor_thanks).setVisibility(View.VISIBLE);
        }
        Context applicationContext = getActivity().getApplicationContext();
        String key = getString(R.string.places_key);
        Places.initialize(applicationContext, key);
        if (!startCounted) {
            startCounted = true;
            AppSettings.countAppStart(getActivity());
        }
        InitializerTask.start(getActivity(), this);
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_start_screen;
    }
}
