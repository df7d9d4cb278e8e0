/*
 * Checks how StopParser reads the geo server's stop list and departure list into DefaultStop and
 * Measure objects. The tests cover a good answer with unknown fields, an empty array, and
 * truncated or malformed JSON. An empty array gives an empty list, while broken input or an empty
 * string gives null.
 */
package de.dortario.android.mapbiq.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dortario.android.mapbiq.data.entry.Measure;
import de.dortario.android.mapbiq.model.DefaultStop;

/** The stops and departures the geo server sends, as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class StopParserTest {

    @Test
    public void stopsGetKeyNameLatitudeFirstAndOneTagPerConnection() {
        // id becomes buildingKey and name becomes buildingName. coords is [latitude, longitude]
        // and becomes location. Each connections element adds one tag, and the unknown "extra"
        // object is skipped.
        ArrayList<DefaultStop> stops = StopParser.parseStops("[{\"id\":\"33000101\",\"extra\":{\"a\":[1,2]},\"name\":\"Campus Süd\","
                + "\"coords\":[51.0249,13.7252],\"connections\":[{\"line\":\"3\",\"type\":\"1\"},{\"line\":\"3\",\"type\":\"1\"},{\"type\":\"2\",\"x\":0}]},"
                + "{\"name\":\"ohne Kennung\"}]");
        assertEquals(2, stops.size());
        DefaultStop stop = stops.get(0);
        assertEquals("33000101", stop.buildingKey);
        assertEquals("Campus Süd", stop.buildingName);
        assertEquals(51.0249, stop.location.latitude, 0);
        assertEquals(13.7252, stop.location.longitude, 0);
        // one tag per connection: duplicates and one without a line are kept
        assertEquals(3, stop.tags.size());
        // a stop without an id is still read, with no key (StationsRequest then leaves it out)
        assertNull(stops.get(1).buildingKey);
        // Without coords the location stays null.
        assertNull(stops.get(1).location);
    }

    @Test
    public void brokenOrEmptyStopAnswers() {
        assertTrue(StopParser.parseStops("[]").isEmpty());
        // A truncated answer gives null, not the stops read so far.
        assertNull(StopParser.parseStops("[{\"id\":\"33000101\",\"name\":"));
        assertNull(StopParser.parseStops(""));
    }

    @Test
    public void arrivalsMapLineDirectionAndMinutes() {
        // line becomes unit, direction becomes label and arrivalTimeRelative becomes count.
        // arrivalTime and platform are not read into any checked field.
        ArrayList<Measure> arrivals = StopParser.parseArrivals("[{\"line\":\"85\",\"direction\":\"Striesen\",\"arrivalTimeRelative\":20,"
                + "\"arrivalTime\":\"2016-04-26T17:44:52.368Z\",\"platform\":{\"name\":\"2\"}},{\"line\":\"3\",\"arrivalTimeRelative\":0}]");
        assertEquals(2, arrivals.size());
        assertEquals("85", arrivals.get(0).unit);
        assertEquals("Striesen", arrivals.get(0).label);
        assertEquals(20, arrivals.get(0).count);
        assertEquals("3", arrivals.get(1).unit);
        // Missing direction leaves label null; the count 0 is kept as given.
        assertNull(arrivals.get(1).label);
        assertEquals(0, arrivals.get(1).count);
    }

    @Test
    public void brokenOrEmptyArrivalAnswers() {
        assertTrue(StopParser.parseArrivals("[]").isEmpty());
        assertNull(StopParser.parseArrivals("[{\"line\":\"85\",\"direction\":\"Striesen\""));
        // A bracket closing the array where the object should close still gives null.
        assertNull(StopParser.parseArrivals("[{\"line\":\"85\"]"));
    }
}
