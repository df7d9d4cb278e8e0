/*
 * Checks that HomeLocationStore writes and reads back a home location exactly, negative signs
 * included. A missing file, or one emptied by saving null, loads as 51.0260, 13.7250.
 */
package de.dortario.android.mapbiq.building;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HomeLocationStore: what is written is read back, signs included; no or an empty file means the default. */
@RunWith(RobolectricTestRunner.class)
public class HomeLocationStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A delta of 0 means the stored text must give back the exact double, with nothing rounded.
     */
    private void assertRoundTrip(double latitude, double longitude) {
        HomeLocationStore.saveHomeLocation(context, new LatLng(latitude, longitude));
        LatLng read = HomeLocationStore.loadHomeLocation(context);
        assertEquals(latitude, read.latitude, 0);
        assertEquals(longitude, read.longitude, 0);
    }

    @Test
    public void negativeCoordinatesKeepTheirSigns() {
        assertRoundTrip(51.0266, 13.7239);
        assertRoundTrip(-33.9, -70.6);
        assertRoundTrip(51.5, -0.12);
        assertRoundTrip(-1.0E-4, 151.2);
    }

    @Test
    public void missingOrEmptyFileGivesTheDefault() {
        // Nothing has been saved yet in this test, so loading must not fail and must give the
        // default.
        assertDefault(HomeLocationStore.loadHomeLocation(context));
        HomeLocationStore.saveHomeLocation(context, new LatLng(-33.9, -70.6));
        // Saving null after a real value must leave nothing usable, so the load falls back to the
        // default again.
        HomeLocationStore.saveHomeLocation(context, null);
        assertDefault(HomeLocationStore.loadHomeLocation(context));
    }

    private static void assertDefault(LatLng location) {
        assertEquals(51.0260, location.latitude, 0);
        assertEquals(13.7250, location.longitude, 0);
    }
}
