/*
 * Runs the app once, then pauses, stops and destroys the map activity, leaves the server unable to
 * answer, clears the singletons and starts again. The second start must still bring back the APB
 * building, three items on its ground floor, both building polygons and the three stop markers,
 * which can only come from what the first run stored.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.Building;
import standin.StandInServer;

/** Job 14: the buildings stored on pause are drawn again at the next start, with no server answering. */
public class OfflineStoreTest extends AppHarness {

    @Test
    public void drawsTheStoredBuildingsAndStopsAtTheNextStart() throws Exception {
        startApp();
        controller.pause().stop().destroy();
        StandInServer.start().stop();
        try {
            clearSingletons();
            startApp();
            Building apb = BuildingController.getInstance().getBuilding("tud_apb:TUD_APB");
            assertEquals("Gebäude APB", apb.buildingName);
            assertEquals(3, apb.findFloor("tud_apb:TUD_APB_E0").items.size());
            assertEquals(2, map().polygons.size());
            // LatLng has no natural order, so the set sorts the corners by their text, which makes
            // the check independent of the order in which the two polygons were drawn.
            Set<LatLng> corners = new TreeSet<>((a, b) -> a.toString().compareTo(b.toString()));
            corners.add(map().polygons.get(0).points.get(0));
            corners.add(map().polygons.get(1).points.get(0));
            assertEquals("[lat/lng: (51.025,13.7238), lat/lng: (51.0262,13.7252)]", corners.toString());
            Set<String> stops = new TreeSet<>();
            for (Marker marker : map().markers) {
                stops.add(marker.title + " " + marker.position);
            }
            assertEquals("[33000101 lat/lng: (51.0249,13.7252), 33000102 lat/lng: (51.0271,13.7248), "
                    + "33000103 lat/lng: (51.026,13.7264)]", stops.toString());
        } finally {
            // Starting the server again in finally keeps it answering for later tests, even when
            // an assertion above fails.
            StandInServer.start();
        }
    }
}
