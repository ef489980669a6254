package ch.lorledex.dronemaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import ch.lorledex.dronemaps.google_maps.view.MainMapFragment;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks the screen right after AppRun.start, before any interaction.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMainMapWithOverlays() {
        AppRun run = AppRun.start();
        assertTrue(run.fragment() instanceof MainMapFragment);
        Toolbar toolbar = run.activity.findViewById(R.id.toolbar);
        assertEquals("Drone Maps", toolbar.getTitle());
        // the drawer toggle sits in the toolbar; the drawer is closed
        assertEquals("Open navigation drawer", toolbar.getNavigationContentDescription());
        assertFalse(((DrawerLayout) run.activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertTrue(((TextView) run.activity.findViewById(R.id.location_status_field)).getText().toString().startsWith("Status unknown"));
        // default settings: airport, nature reserve and local restriction markers; their zones and
        // CTRs as polygons; one 5 km circle for the controlled airport without a no-fly polygon
        GoogleMap map = run.map();
        // These are exact counts for the default settings and bundled data, so a new default layer
        // or data entry changes them.
        assertEquals(15, map.getMarkers().size());
        assertEquals(14, map.getPolygons().size());
        assertEquals(1, map.getCircles().size());
    }
}
