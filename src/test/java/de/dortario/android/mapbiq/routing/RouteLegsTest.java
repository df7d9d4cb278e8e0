/*
 * Checks two routing steps in the app that AppHarness starts. RouteFinder gets one list of
 * candidate points per leg through onRoutesReceived. CombinedRouteHandler gets finished Route
 * legs, each under a number, and must show nothing until every leg it needs has arrived. Both
 * tests read the route held by the shared RouteManager singleton, so each assertion sees whatever
 * the last handler showed. The helpers build point lists and routes with fixed coordinates, so
 * positions can be compared exactly.
 */
package de.dortario.android.mapbiq.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import de.dortario.android.mapbiq.AppHarness;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.data.item.Detail;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.model.StopRecord;

/** RouteFinder's closest pair and fallbacks; CombinedRouteHandler's merge. */
public class RouteLegsTest extends AppHarness {

    /**
     * Takes flat latitude, longitude pairs; an odd count throws ArrayIndexOutOfBoundsException
     * when latLon[i + 1] is read past the end.
     */
    private static ArrayList<Detail> points(double... latLon) {
        ArrayList<Detail> points = new ArrayList<>();
        for (int i = 0; i < latLon.length; i += 2) {
            points.add(new Detail());
            points.get(i / 2).latitude = latLon[i];
            points.get(i / 2).longitude = latLon[i + 1];
        }
        return points;
    }

    /** The shown route's first and last position. */
    private static List<LatLng> ends() {
        List<ParcelableStop> stops = RouteManager.getInstance().route.stops;
        ParcelableStop last = stops.get(stops.size() - 1);
        // A stop's positions start at the stop and run toward the next one, as the transition
        // check below shows, so the end is read from the last stop's own coordinates.
        return Arrays.asList(stops.get(0).positions.get(0), new LatLng(last.latitude, last.longitude));
    }

    @Test
    public void finderTakesTheClosestPairOrTheWaypointsThemselves() {
        startApp();
        BuildingController bc = BuildingController.getInstance();
        Building apb = bc.getBuilding("tud_apb:TUD_APB");
        // two buildings: one outdoor route between their closest entrances
        RouteFinder finder = new RouteFinder(BuildingController.createBuildingInfo(apb),
                BuildingController.createBuildingInfo(bc.getBuilding("tud_inf:TUD_INF")), activity);
        finder.onRoutesReceived(points(51.0250, 13.7245, 51.0258, 13.7243), 1);
        finder.onRoutesReceived(points(51.0268, 13.7262, 51.02655, 13.7252), 2);
        settle();
        // The expected ends are the second point of each list, the closest pair: they differ by
        // 0.00075 degrees of latitude and 0.0009 of longitude, while the first point of the first
        // list is already 0.00155 degrees of latitude from the second list's second point.
        assertEquals(Arrays.asList(new LatLng(51.0258, 13.7243), new LatLng(51.02655, 13.7252)), ends());

        // a room without entrances becomes a building end at its centre; a stop needs no entrances
        StopRecord room = BuildingController.createItemInfo(apb, apb.findFloor("tud_apb:TUD_APB_E0"), "r001");
        new RouteFinder(room, BuildingController.createMarkerInfo((DefaultStop) bc.getBuilding("33000101")), activity)
                .onRoutesReceived(new ArrayList<Detail>(), 1);
        // This runs before settle(), so the room record has already been rewritten by the time
        // onRoutesReceived returns.
        assertEquals("10 tud_apb:TUD_APB", room.type + " " + room.name);
        settle();
        assertEquals(Arrays.asList(new LatLng(room.latitude, room.longitude), new LatLng(51.0249, 13.7252)), ends());
    }

    private static Route route(String... names) {
        Route route = new Route();
        route.stops = new ArrayList<>();
        for (String name : names) {
            ParcelableStop stop = new ParcelableStop();
            stop.name = name;
            stop.street = stop.city = "Outdoor";
            // Stop i sits 0.001 degrees north of stop i - 1, so in route("a", "b", "c") c lies at
            // 51.002; dividing by 1000.0 keeps the int size from truncating to 0.
            stop.latitude = 51.0 + route.stops.size() / 1000.0;
            stop.longitude = 13.7;
            stop.positions = Arrays.asList(new LatLng(stop.latitude, stop.longitude));
            route.stops.add(stop);
        }
        return route;
    }

    private static List<String> shown() {
        // The expected lists show the command at a stop in its zipCode, so "c:" + leave means the
        // leave command sits on c.
        return RouteManager.getInstance().route.stops.stream().map(s -> s.name + (s.zipCode == null ? "" : ":" + s.zipCode)).collect(Collectors.toList());
    }

    @Test
    public void combinedHandlerWaitsForEveryLegAndMergesThem() {
        startApp();
        String leave = activity.getString(R.string.routing_command_leavebuilding), enter = activity.getString(R.string.routing_command_enterbuilding);
        StopRecord room = new StopRecord(), stop = new StopRecord();
        room.type = 30;
        stop.type = 20;

        CombinedRouteHandler both = new CombinedRouteHandler(room, room, activity);
        Route outdoor = route("o1", "o2");
        both.onRouteReceived(outdoor, 5);
        both.onRouteReceived(route("a", "b", "c"), 3);
        // Legs 5 and 3 have arrived but leg 4 has not, so no route is shown yet.
        assertNull(RouteManager.getInstance().route);
        both.onRouteReceived(route("d", "e"), 4);
        // Legs are joined in the order 3, 5, 4, whatever order they arrived in: leg 5 came first,
        // yet o1 and o2 end up in the middle.
        assertEquals(Arrays.asList("a", "b", "c:" + leave, "o1", "o2:" + enter, "d", "e"), shown());
        // a transition runs from the leg's last stop to the next leg's first position
        assertEquals(Arrays.asList(new LatLng(51.002, 13.7), new LatLng(51.0, 13.7)), RouteManager.getInstance().route.stops.get(2).positions);

        // from a stop there is no start leg
        CombinedRouteHandler endOnly = new CombinedRouteHandler(stop, room, activity);
        // Only legs 5 and 4 arrive, and the route is already shown after the second, so a type 20
        // start needs no leg 3.
        endOnly.onRouteReceived(route("o1", "o2"), 5);
        endOnly.onRouteReceived(route("d", "e"), 4);
        assertEquals(Arrays.asList("o1", "o2:" + enter, "d", "e"), shown());
    }
}
