/*
 * Drives the routing search end to end under Robolectric. The map's routing button starts a
 * SearchActivity for a result; the tests build that activity themselves from the intent, fill it
 * by typing and tapping list rows, and hand its result back to the map. After the route requests
 * settle, the shared RouteManager holds the route's stops, and each test checks those stops
 * against the footer's command views, the map's polylines and camera, and the floor shown. One
 * test instead feeds entrance lists straight to a RouteFinder to force a failed calculation.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.fragments.footerFragments.InfoFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.RoutingCommandScrollView;
import de.dortario.android.mapbiq.fragments.footerFragments.RoutingCommandsFragment;
import de.dortario.android.mapbiq.fragments.main.SearchingFragment;
import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.parser.RoomParser;
import de.dortario.android.mapbiq.routing.RouteFinder;
import de.dortario.android.mapbiq.searching.SearchActivity;

/** Jobs 7 and 8: the routing search, each kind of route, a failed route, guidance and back. */
public class RoutingTest extends AppHarness {

    private static final int START = R.id.searchView_activity_search_route_start, DEST = R.id.searchView_activity_search_route_destination;
    private Intent started;
    private SearchActivity search;

    private void openRoutingSearch() {
        startApp();
        activity.findViewById(R.id.imageButton_start_routing_search).performClick();
        // Robolectric does not start the next activity itself, so the intent is taken from the
        // shadow, and the SearchActivity is built and set up from it.
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
    }

    /** Types into a search field and taps the first result holding the text. */
    private void pick(int field, String text) {
        SearchView view = (SearchView) search.findViewById(field);
        view.requestFocus();
        view.setQuery(text, false);
        // Polls on the real clock for up to ten seconds, idling the main looper each round so
        // results posted by the search reach the adapter.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter list = search.getListAdapter();
            // The adapter is null until the first results arrive; until then no row is checked and
            // polling goes on.
            for (int i = 0; list != null && i < list.getCount(); i++)
                if (list.getItem(i).toString().contains(text)) {
                    // getView builds a fresh row for that position, and the click lands on its
                    // text view, as a user's tap on the entry would.
                    list.getView(i, null, search.getListView()).findViewById(R.id.textView_listView_search_entry).performClick();
                    return;
                }
        }
        fail("no result " + text);
    }

    /** Hands the search's result to the map and lets the route requests finish. */
    private List<ParcelableStop> returnToMap() {
        Intent result = shadowOf(search).getResultIntent();
        assertTrue(search.isFinishing());
        assertEquals("startRouting", result.getStringExtra("routing"));
        // The result is delivered by hand, because the search was built apart from the map and
        // Robolectric does not pass it back on its own.
        shadowOf(activity).receiveResult(started, shadowOf(search).getResultCode(), result);
        settle();
        assertTrue(fragment("FooterFragment") instanceof RoutingCommandsFragment);
        assertNull(fragment("HeaderFragment"));
        ViewGroup commands = (ViewGroup) activity.findViewById(R.id.routingCommandContainer);
        List<ParcelableStop> stops = RouteManager.getInstance().route.stops;
        // Each command view shows the zipCode of the stop at the same index, and the count check
        // below rules out extra views.
        for (int i = 0; i < stops.size(); i++)
            assertEquals(stops.get(i).zipCode, ((TextView) commands.getChildAt(i)).getText().toString());
        assertEquals(stops.size(), commands.getChildCount());
        assertEquals(1, map().polylines.size());
        return stops;
    }

    private List<ParcelableStop> route(String from, String to) {
        openRoutingSearch();
        pick(START, from);
        pick(DEST, to);
        return returnToMap();
    }

    private Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static LatLng at(ParcelableStop stop) {
        return new LatLng(stop.latitude, stop.longitude);
    }

    private static ParcelableStop last(List<ParcelableStop> stops) {
        return stops.get(stops.size() - 1);
    }

    @Test
    public void planningNeedsBothEndsSwapsThemAndJoinsTwoBuildings() {
        openRoutingSearch();
        pick(START, "I001");
        // With only the start set, the start button must refuse with a toast and keep the screen
        // open.
        search.findViewById(R.id.imageButton_start_routing).performClick();
        assertEquals(search.getString(R.string.search_alert_targets_unset), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        // Swapping moves the picked room to the destination and leaves the start empty; the stored
        // name is lower case, though I001 was typed.
        search.findViewById(R.id.imageButton_switchStartDestination).performClick();
        assertNull(RouteManager.getInstance().start);
        assertEquals("i001", RouteManager.getInstance().end.name);
        pick(START, "R001");
        List<ParcelableStop> stops = returnToMap();
        // the indoor leg in APB, the outdoor leg, the indoor leg in INF
        assertEquals("R001 TUD_APB", stops.get(0).name + " " + stops.get(0).street);
        assertEquals("I001 TUD_INF", last(stops).name + " " + last(stops).street);
        // Exactly one leave-building command and one enter-building command appear among the
        // stops' command texts.
        for (int command : new int[] { R.string.routing_command_leavebuilding, R.string.routing_command_enterbuilding })
            assertEquals(1, stops.stream().filter(s -> activity.getString(command).equals(s.zipCode)).count());
    }

    @Test
    public void routeFromABuildingToOneOfItsRoomsStaysIndoors() {
        List<ParcelableStop> stops = route("Gebäude APB", "R101");
        // The route starts at one of APB's entrances, whose names begin with EN_, and every stop
        // stays in TUD_APB.
        assertTrue(stops.get(0).name.startsWith("EN_"));
        assertEquals("R101", last(stops).name);
        for (ParcelableStop stop : stops)
            assertEquals("TUD_APB", stop.street);
    }

    @Test
    public void routeBetweenTwoStopsIsOutdoors() {
        List<ParcelableStop> stops = route("Campus Süd", "Campus Nord");
        for (ParcelableStop stop : stops)
            assertEquals("Outdoor", stop.street);
        assertEquals(new LatLng(51.0249, 13.7252), stops.get(0).positions.get(0));
        // The camera is centred on the first stop when the route is shown.
        assertEquals(at(stops.get(0)), map().getCameraPosition().target);
        assertEquals(new LatLng(51.0271, 13.7248), at(last(stops)));
    }

    @Test
    public void failedRouteSaysSoAndRestoresTheSelection() {
        startApp();
        // The two taps, the second one on floor E1, leave room r101 of APB selected, and
        // RouteManager's start is then used as the route start below.
        map().mapClickListener.onMapClick(new LatLng(51.0253, 13.7246));
        activity.switchLayer("E1");
        map().mapClickListener.onMapClick(new LatLng(51.0256, 13.7241));
        activity.findViewById(R.id.imageButton_routing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment("FooterFragment"));

        // the entrances come without coordinates, so no pair can be measured
        BuildingController bc = BuildingController.getInstance();
        // A RouteFinder with the same start and INF as its target is built here and given one
        // entrance list per call, each parsed from JSON that holds a name only.
        RouteFinder finder = new RouteFinder(RouteManager.getInstance().start, BuildingController.createBuildingInfo(bc.getBuilding("tud_inf:TUD_INF")), activity);
        finder.onRoutesReceived(RoomParser.parseRooms("[{\"name\":\"EN_NORTH\"}]"), 1);
        finder.onRoutesReceived(RoomParser.parseRooms("[{\"name\":\"EN_WEST\"}]"), 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast appears, and the header, the footer and the floor all return to the
        // room selection made before routing.
        assertEquals(activity.getString(R.string.route_calculation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment("HeaderFragment") instanceof SearchingFragment);
        InfoFragment info = (InfoFragment) fragment("FooterFragment");
        assertEquals("tud_apb:TUD_APB r101", info.building.buildingKey + " " + info.shape.item.getItemId());
        assertEquals("tud_apb:TUD_APB_E1", activity.getCurrentBuilding().defaultFloor.floorId);
    }

    @Test
    public void guidanceStepsThroughCommandsAndBackLeavesTheRoute() {
        List<ParcelableStop> stops = route("R001", "I101");
        RoutingCommandScrollView commands = (RoutingCommandScrollView) activity.findViewById(R.id.routingCommandScrollView);
        assertEquals("tud_apb:TUD_APB_E0", activity.getCurrentBuilding().defaultFloor.floorId);
        boolean outdoor = false;
        for (int i = 1; i < stops.size(); i++) {
            long t = SystemClock.uptimeMillis();
            // A fling from x 300 to x 100 at velocity -1000 is a leftward swipe and moves guidance
            // one command on; the loop starts at 1 because stop 0 is already shown.
            commands.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0), -1000, 0);
            ParcelableStop stop = stops.get(i);
            // the passed part grey, the rest blue
            assertEquals(i < stops.size() - 1 ? 2 : 1, map().polylines.size());
            assertEquals(0xffcccccc, map().polylines.get(0).color);
            // The camera moves to an outdoor stop only at the first one reached; the flag records
            // that an outdoor stop has been passed.
            if (stop.street.equals("Outdoor") && !outdoor)
                assertEquals(at(stop), map().getCameraPosition().target);
            outdoor |= stop.street.equals("Outdoor");
            // For an INF stop, the floor shown is the one whose id ends in E followed by the
            // stop's city value.
            if (stop.street.equals("TUD_INF"))
                assertEquals("tud_inf:TUD_INF_E" + stop.city, activity.getCurrentBuilding().defaultFloor.floorId);
        }
        assertTrue(outdoor);
        assertEquals("tud_inf:TUD_INF_E1", activity.getCurrentBuilding().defaultFloor.floorId);

        // Back leaves guidance: the route line goes, and the search header and info footer come
        // back.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map().polylines.isEmpty());
        assertTrue(fragment("HeaderFragment") instanceof SearchingFragment);
        assertTrue(fragment("FooterFragment") instanceof InfoFragment);
    }
}
