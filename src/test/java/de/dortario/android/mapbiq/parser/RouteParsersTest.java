/*
 * Checks the outdoor route parser, the indoor route-stream parser and the entrance parser. All
 * three read step fields into ParcelableStop or Detail fields whose names do not match the JSON
 * keys, so the step helper prints every mapped field for one comparison. Where input is malformed,
 * some parsers return null and some throw; the fails helper checks the exact exception type.
 */
package de.dortario.android.mapbiq.parser;

import static org.junit.Assert.*;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dortario.android.mapbiq.data.item.Detail;
import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;

/** The outdoor route, indoor route and entrance parsers on good and bad answers. */
@RunWith(RobolectricTestRunner.class)
public class RouteParsersTest {

    /**
     * fail throws an AssertionError, which is an Error, so catch (Exception) lets it escape and
     * the test fails when parsing succeeds.
     */
    private static void fails(Callable<?> parse, Class<? extends Exception> expected) {
        try {
            parse.call();
            fail("parsed");
        } catch (Exception e) {
            assertTrue(e.toString(), expected.isInstance(e));
        }
    }

    private static String step(ParcelableStop s) {
        // Prints name, street, city, zipCode, rating and the position, in that order.
        return s.name + "|" + s.street + "|" + s.city + "|" + s.zipCode + "|" + s.rating + "|" + s.latitude + "," + s.longitude;
    }

    @Test
    public void outdoorRoute() {
        // The "summery" start and end strings give start and destination. The only step has no
        // name; street and city are "Outdoor", the instruction goes to zipCode and the distance to
        // rating. Its polyline is a space-separated list of "lat,lon" pairs.
        Route r = RouteParser.parseRoute("{\"summery\":{\"start\":\"51.0262,13.723\",\"end\":\"51.028,13.727\",\"time\":420,\"bbox\":{\"min\":\"1\",\"max\":\"2\"}},"
                + "\"steps\":[{\"instruction\":\"Head north-east\",\"instruction_code\":0,\"distance\":300.2,\"direction\":\"NE\",\"polyline\":\"51.0262,13.723 51.028,13.727\"}]}");
        assertEquals("51.0262,13.723 51.028,13.727", r.start + " " + r.destination);
        // The stop's position is the polyline's last point, 51.028,13.727.
        assertEquals("null|Outdoor|Outdoor|Head north-east|300.2|51.028,13.727", step(r.stops.get(0)));
        assertEquals(Arrays.asList(new LatLng(51.0262, 13.723), new LatLng(51.028, 13.727)), r.stops.get(0).positions);

        assertNull(RouteParser.parseRoute("{\"steps\":[}"));
        // An empty steps array gives an empty stop list, and the unknown "info" object is skipped.
        assertTrue(RouteParser.parseRoute("{\"info\":{\"copyright\":\"OSM\"},\"steps\":[]}").stops.isEmpty());
        // The test expects an empty polyline to throw IndexOutOfBoundsException and a non-numeric
        // distance to throw NumberFormatException, rather than either giving null.
        fails(() -> RouteParser.parseRoute("{\"steps\":[{\"polyline\":\"\"}]}"), IndexOutOfBoundsException.class);
        fails(() -> RouteParser.parseRoute("{\"steps\":[{\"distance\":\"far\"}]}"), NumberFormatException.class);
    }

    @Test
    public void indoorRoute() {
        // Here building goes to street, floor to city and direction to zipCode. The distance is a
        // string read as a number, and lat and lon are JSON numbers.
        Route r = RouteStreamParser.parseRouteStream("{\"status\":\"200\",\"msg\":\"OK\",\"start\":\"k101\",\"destination\":\"EN_NORTH\",\"steps\":["
                + "{\"name\":\"K101\",\"building\":\"TUD_APB\",\"floor\":\"-1\",\"direction\":\"Leave\",\"distance\":\"0\",\"lat\":51.0256,\"lon\":13.7241},"
                + "{\"name\":\"EN_NORTH\",\"building\":\"TUD_APB\",\"floor\":\"0\",\"direction\":\"Walk north\",\"distance\":\"23.5\",\"lat\":51.0258,\"lon\":13.7243}]}");
        assertEquals("200 OK k101 EN_NORTH", r.status + " " + r.message + " " + r.start + " " + r.destination);
        // Distance "0" is read as 0.0.
        assertEquals("K101|TUD_APB|-1|Leave|0.0|51.0256,13.7241", step(r.stops.get(0)));
        assertEquals("EN_NORTH|TUD_APB|0|Walk north|23.5|51.0258,13.7243", step(r.stops.get(1)));
        // Each indoor stop's positions hold only its own lat and lon.
        assertEquals(Arrays.asList(new LatLng(51.0258, 13.7243)), r.stops.get(1).positions);

        // Without steps the stop list is null rather than empty.
        assertNull(RouteStreamParser.parseRouteStream("{\"status\":\"404\",\"msg\":\"No path\"}").stops);
        // A latitude given as a string is expected to throw NullPointerException.
        fails(() -> RouteStreamParser.parseRouteStream("{\"steps\":[{\"lat\":\"51.0\",\"lon\":13.7}]}"), NullPointerException.class);
        fails(() -> RouteStreamParser.parseRouteStream("{\"steps\":[{\"distance\":\"far\"}]}"), NumberFormatException.class);
    }

    @Test
    public void entrances() {
        // type 2.7 is cut to level 2, and distanceToRoot becomes weight.
        String entrance = "{\"name\":\"EN_NORTH\",\"building\":\"TUD_APB\",\"floor\":\"0\",\"lat\":51.0258,\"lon\":13.7243,\"type\":2.7,\"distanceToRoot\":23.5}";
        // A bare array and an object holding an "entrances" array are read alike.
        for (String body : new String[] { "[" + entrance + "]", "{\"entrances\":[" + entrance + "]}" }) {
            Detail d = RoomParser.parseRooms(body).get(0);
            assertEquals("EN_NORTH TUD_APB 0 51.0258 13.7243 2 23.5", d.getItemName() + " " + d.getProperty("ili_buildingid") + " "
                    + d.getProperty("ili_floornr") + " " + d.latitude + " " + d.longitude + " " + d.level + " " + d.weight);
        }
        assertTrue(RoomParser.parseRooms("[]").isEmpty());
        // An object with no entrances array gives an empty list.
        assertTrue(RoomParser.parseRooms("{\"name\":\"EN_NORTH\"}").isEmpty());
        fails(() -> RoomParser.parseRooms("[{\"name\":"), javax.json.stream.JsonParsingException.class);
    }
}
