package app.location.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.os.Parcel;
import android.preference.PreferenceManager;

import app.airspace.parser.CtrAirportLoader;
import app.location.status.model.LocationStatus;
import app.map.localrestrictions.LocalRestrictionLoader;
import app.map.obstacle.manager.ObstacleManagerRegistry;
import app.map.obstacle.model.Obstacle;

import ch.lorledex.dronemaps.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A status travels between the map, the sheet and the status field in Intents: its details and their
 * obstacles (airport, nature reserve, local restriction, DJI area) must come back from a Parcel as they went.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusParcelTest {
    @Test
    public void statusOfEachObstacleKindSurvivesParcel() {
        AppRun.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        ObstacleManagerRegistry registry = ObstacleManagerRegistry.getInstance();
        registry.reload(app);
        registry.refresh(app);
        // no-fly airport, nature reserve, local restriction with translated texts, DJI areas
        double[][] points = {{47.4580, 8.5550}, {47.0000, 7.9400}, {47.4240, 9.3770}, {47.1816, 7.4172}, {47.4090, 9.3040}};
        for (double[] p : points) {
            Location location = new Location("gps");
            location.setLatitude(p[0]);
            location.setLongitude(p[1]);
            LocationStatus status = registry.getWarningsAt(app, location);
            assertTrue(status.getLevel() > 30);

            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(status, 0);
            // After writing, the position is at the end. Reading without rewinding would get
            // nothing back.
            parcel.setDataPosition(0);
            // The test's class loader lets readParcelable find the status and obstacle classes.
            LocationStatus back = parcel.readParcelable(getClass().getClassLoader());
            // The parcel is recycled only after reading, since the read object no longer needs it.
            parcel.recycle();

            assertEquals(status.getLevel(), back.getLevel());
            assertEquals(status.getTitle(app), back.getTitle(app));
            assertEquals(status.getSummary(app), back.getSummary(app));
            assertEquals(status.getColor(app), back.getColor(app));
        }
    }

    /** The info text of an airport (e-mail) and of a local restriction (its own text) comes back whole. */
    @Test
    public void obstacleInfoSurvivesParcel() {
        Application app = RuntimeEnvironment.getApplication();
        // The value is committed synchronously before the loaders run, so local restrictions carry
        // their own texts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("useTranslatedTextsForLocalRestrictions", false).commit();
        AppRun.freshProcess();
        List<Obstacle> obstacles = new ArrayList<>(new CtrAirportLoader().loadObstacles(app));
        obstacles.addAll(new LocalRestrictionLoader().loadObstacles(app));
        for (Obstacle obstacle : obstacles) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(obstacle, 0);
            parcel.setDataPosition(0);
            Obstacle back = parcel.readParcelable(getClass().getClassLoader());
            parcel.recycle();
            // A null location is passed, as getInfoText allows.
            assertEquals(obstacle.getInfoText(app, null), back.getInfoText(app, null));
        }
    }
}
