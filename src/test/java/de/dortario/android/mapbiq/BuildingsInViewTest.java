/*
 * Checks that MapActivity loads only the buildings inside the first camera view around the saved
 * home location. Each one has its outline drawn, its event config and content read, and its rooms
 * added to a search index whose labels use the server's usage names. A camera move followed by the
 * idle callback must load the second building and extend the index. Selecting APB's floor E0 must
 * colour its rooms. The index is built by BuildingController's cacheTask, and the test waits for
 * that task as the search screen does.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.junit.Test;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.HomeLocationStore;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;

/** Job 2: the buildings in view load and are drawn in their colour codes, with config, content and index; camera idle asks again. */
public class BuildingsInViewTest extends AppHarness {

    @Test
    public void loadsTheBuildingsInViewAndAsksAgainWhenTheCameraMoves() {
        // home south-west of APB: the start's view holds APB but not INF
        HomeLocationStore.saveHomeLocation(org.robolectric.RuntimeEnvironment.getApplication(), new LatLng(51.0243, 13.7232));
        startApp();
        BuildingController buildings = BuildingController.getInstance();
        Building apb = buildings.getBuilding("tud_apb:TUD_APB");
        // INF lies outside the first view, so it is not loaded yet.
        assertNull(buildings.getBuilding("tud_inf:TUD_INF"));
        assertEquals("Gebäude APB", apb.buildingName);
        // One polygon per loaded building, drawn in the fill of an unselected outline.
        assertEquals(1, map().polygons.size());
        assertEquals(0xffF0FFC2, map().polygons.get(0).fillColor);
        // the event config with its usage info (the server's names) and the content of r001
        Floor e0 = apb.findFloor("tud_apb:TUD_APB_E0");
        assertTrue(apb.ready);
        assertEquals("Seminar room", apb.getCurrentTranslation().getLocalization("en").getText(257));
        assertTrue(e0.findItemById("r001").hasAttributeSet("default"));
        // the search labels carry the server's usage names
        waitForIndex(buildings);
        // Short texts join building, floor and room, then add the usage name in parentheses.
        assertEquals("APB E0 R002 (Seminar room)", buildings.cachedItems.get("room_r002").getShortText());
        assertEquals("APB E1 R103 (Meeting room)", buildings.cachedItems.get("room_r103").getShortText());

        // Moves the camera over INF, then fires the idle listener the activity registered, as the
        // map would once the move ends.
        map().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(51.0275, 13.7268)));
        map().cameraIdleListener.onCameraIdle();
        settle();
        assertEquals("Gebäude INF", buildings.getBuilding("tud_inf:TUD_INF").buildingName);
        // The second outline is added next to APB's; it does not replace it.
        assertEquals(2, map().polygons.size());

        waitForIndex(buildings);
        // Index keys are prefixed by kind: building_ plus the key, layer_ plus the building and
        // floor ids joined by a slash, and room_ plus the room id.
        assertTrue(buildings.cachedItems.keySet().containsAll(Arrays.asList("building_tud_inf:TUD_INF",
                "layer_tud_apb:TUD_APB/tud_apb:TUD_APB_E0", "room_r001", "room_i001")));

        // rooms take their colour codes: select APB, then floor E0 as the level control does
        map().mapClickListener.onMapClick(new LatLng(51.0254, 13.7243));
        activity.switchLayer("E0");
        assertEquals(0xffE7FFDF, fill(e0.findItemById("r001")));
        assertEquals(0xffC9F4FF, fill(e0.findItemById("r003")));
    }

    /** Waits for the search index as the search screen does. */
    private static void waitForIndex(BuildingController buildings) {
        // cacheTask runs in the background, and its status becomes FINISHED only after
        // onPostExecute runs on the main thread, which this loop keeps pumping.
        while (buildings.cacheTask.getStatus() != AsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int fill(Item room) {
        // Colour of the room's first overlay, without checking that the overlay is on the map.
        return new ItemShape(room).getOverlays().get(0).fillColor;
    }
}
