/*
 * Checks that bus stops in view become markers and that tapping one fills the info footer with
 * departures. After startApp, the test reads the markers' titles as keys into
 * BuildingController.buildings. tap clicks the marker with a given key and collects the footer's
 * table rows depth-first through collectRows. assertRows checks the rows' count, their text and
 * their order by minutes. The marker click listener is shared, so a non-stop marker must leave the
 * footer from the last tap as it was.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.fragments.footerFragments.InfoFragment;
import de.dortario.android.mapbiq.model.DefaultStop;

/** Job 9: zoomed in, the stops in view are markers; tapping one shows its next departures in the info footer. */
public class TransitStopsTest extends AppHarness {

    @Test
    public void stopsInViewAreMarkersAndATapShowsTheirDepartures() throws Exception {
        startApp(); // zoom 17: the start's requestDirectory also asks for the stations in view
        BuildingController bc = BuildingController.getInstance();
        // Every marker is a stop: it has the bus_stop icon, and its title is the key of a
        // DefaultStop.
        assertEquals(3, map().markers.size());
        for (Marker marker : map().markers) {
            assertEquals(R.drawable.bus_stop, marker.icon.resourceId);
            assertTrue(bc.buildings.get(marker.title) instanceof DefaultStop);
        }
        assertEquals("Campus Süd", bc.buildings.get("33000101").buildingName);
        map().cameraIdleListener.onCameraIdle(); // asked again, known stops get no second marker
        settle();
        assertEquals(3, map().markers.size());
        // cachedItems is read only after cacheTask.get() returns. The cached entry is keyed by
        // "building_" plus the stop key.
        bc.cacheTask.get();
        assertEquals("Stop: Campus Nord", bc.cachedItems.get("building_33000102").getFullText());

        // the stand-in's timetable gives each stop more than ten departures in the next hour
        List<String[]> rows = tap("33000101", "Campus Süd");
        assertRows(rows, "Line 3\\|Direction (Hauptbahnhof|Plauen)|Line 85\\|Direction Plauen");
        // The rows are checked to be in order, so the first row is the soonest departure.
        assertTrue(minutes(rows.get(0)) <= 12); // line 3 leaves every 12 minutes
        assertRows(tap("33000102", "Campus Nord"), "Line 61\\|Direction (Hauptbahnhof|Südvorstadt)|Line 85\\|Direction Altstadt");

        // the tracking marker is not a stop: its tap leaves the footer as it is
        MarkerOptions options = new MarkerOptions().position(map().getCameraPosition().target);
        options.title = "tracking";
        map().markerClickListener.onMarkerClick(map().addMarker(options));
        settle();
        // The footer still shows the stop from the last tap.
        assertEquals("Campus Nord", footerText(R.id.topTextView));
    }

    /** Taps the stop's marker and returns the footer's departure rows (line, direction, minutes). */
    private List<String[]> tap(String key, String name) {
        for (Marker marker : map().markers) {
            // Every marker whose title equals the key gets a click, not only the first one found.
            if (key.equals(marker.title)) map().markerClickListener.onMarkerClick(marker);
        }
        settle();
        // The tap must swap the footer to an InfoFragment with the stop's name, the "Stop" detail
        // and a departures header.
        assertTrue(activity.getFragmentManager().findFragmentByTag("FooterFragment") instanceof InfoFragment);
        assertEquals(name, footerText(R.id.topTextView));
        assertEquals("Stop", footerText(R.id.detailsText));
        assertEquals("Departures", footerText(R.id.textView_external_content_header));
        List<String[]> rows = new ArrayList<>();
        collectRows(activity.findViewById(R.id.viewPager_infoFragment), rows);
        return rows;
    }

    private static void assertRows(List<String[]> rows, String lineAndDirection) {
        // There must be exactly ten rows. Each row's line and direction, joined by "|", must match
        // the given pattern. Minutes must lie in 1 to 60 and must never fall from one row to the
        // next.
        assertEquals(10, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            assertTrue(row[0] + row[1], (row[0] + "|" + row[1]).matches(lineAndDirection));
            assertTrue(row[2], row[2].matches("Departs in ([1-9]|[1-5]\\d|60) min"));
            assertTrue(i == 0 || minutes(rows.get(i - 1)) <= minutes(row));
        }
    }

    private static int minutes(String[] row) {
        // Keeps only the digits, so "Departs in 12 min" gives 12. A text with no digits would
        // throw NumberFormatException.
        return Integer.parseInt(row[2].replaceAll("\\D", ""));
    }

    private String footerText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void collectRows(View view, List<String[]> rows) {
        // A TableRow is read and not searched further; any other ViewGroup is walked child by
        // child, so rows keep their layout order.
        if (view instanceof TableRow) {
            rows.add(new String[] { text(view, R.id.textView_listView_triple_first),
                    text(view, R.id.textView_listView_triple_second), text(view, R.id.textView_listView_triple_third) });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectRows(((ViewGroup) view).getChildAt(i), rows);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
