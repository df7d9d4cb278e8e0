/*
 * Starts the app through the shared harness and prints one summary of the screen: which fragment
 * fills the header and the footer, the camera target and zoom, every loaded building or stop with
 * its floors and item counts, and how many polygons, markers, circles and polylines the map holds.
 * Nothing is asserted, so a run fails only if starting the app or reading its state throws.
 */
package de.dortario.android.mapbiq;

import android.app.Fragment;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;

/**
 * The start (README): runs the app the way its host does and prints what the screen holds. Not a
 * test; run it with mvn -q test -Dtest=StartApp.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        startApp();
        GoogleMap map = map();
        StringBuilder out = new StringBuilder("== MapActivity started ==\n");
        for (String tag : new String[] { "HeaderFragment", "FooterFragment" }) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
            out.append(tag).append(": ").append(fragment == null ? "none" : fragment.getClass().getSimpleName()).append('\n');
        }
        out.append("camera: ").append(map.getCameraPosition().target).append(" zoom ").append(map.getCameraPosition().zoom).append('\n');
        for (Building building : BuildingController.getInstance().getBuildings()) {
            // Entries with revision 1 are printed as stops, all others as buildings.
            out.append(building.revision == 1 ? "stop " : "building ").append(building.buildingKey)
                    .append(" \"").append(building.buildingName).append("\" floors:");
            // A null floor list prints as no floors, so an entry without floors still gets its own
            // line.
            for (Floor floor : building.floors == null ? new java.util.ArrayList<Floor>() : building.floors) {
                out.append(' ').append(floor.floorId).append('(').append(floor.items.size()).append(')');
            }
            out.append('\n');
        }
        out.append("map: ").append(map.polygons.size()).append(" polygons, ").append(map.markers.size())
                .append(" markers, ").append(map.circles.size()).append(" circles, ")
                .append(map.polylines.size()).append(" polylines\n");
        System.out.print(out);
    }
}
