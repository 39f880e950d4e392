package app.location.ext;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A location record whose position is set after it is made. */
@RunWith(RobolectricTestRunner.class)
public class ExtendedLocationTest {

    @Test
    public void aPositionSetLaterCountsInDistances() {
        ExtendedLocation here = new ExtendedLocation("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        Location same = new Location("gps");
        same.setLatitude(39.9);
        same.setLongitude(116.4);

        assertEquals(0f, here.distanceTo(same), 0.01f);
    }
}
