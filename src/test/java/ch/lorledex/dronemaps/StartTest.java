package ch.lorledex.dronemaps;

import static org.junit.Assert.assertFalse;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMainMapWithOverlays() {
        AppRun run = AppRun.start();
        GoogleMap map = run.map();
        System.out.println("markers " + map.getMarkers().size() + " polygons " + map.getPolygons().size() + " circles " + map.getCircles().size());
        assertFalse(map.getMarkers().isEmpty());
    }
}
