/*
 * Checks that RouteManager.parseRouteKey splits a four-part code into address and city, and how
 * setStart and setEnd name each end for display. The RouteManager instance is shared, so the
 * display-name test sets both ends in order and relies on bothEndsSet following each call.
 */
package de.dortario.android.mapbiq.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.dortario.android.mapbiq.model.StopRecord;

/** RouteManager.parseRouteKey and the display names setStart/setEnd make. */
public class RouteKeyTest {

    private static StopRecord record(int type, String code, String city) {
        StopRecord r = new StopRecord();
        r.type = type;
        r.code = code;
        r.city = city;
        return r;
    }

    @Test
    public void routeKeyNeedsFourParts() {
        StopRecord room = record(30, "TUD_APB_E1_R101", null);
        // A code of four parts parses: the first two, lower-cased, become the address and the
        // third becomes the city.
        assertTrue(RouteManager.parseRouteKey(room));
        assertEquals("tud_apb", room.address);
        assertEquals("E1", room.city);

        StopRecord floor = record(50, "TUD_APB_E1", "tud_apb:TUD_APB_E1");
        // A three-part code fails and leaves address and city as they were; a null record fails
        // too.
        assertFalse(RouteManager.parseRouteKey(floor));
        assertNull(floor.address);
        assertEquals("tud_apb:TUD_APB_E1", floor.city);
        assertFalse(RouteManager.parseRouteKey(null));
    }

    @Test
    public void displayNamesDropTheCodePrefixesOnce() {
        RouteManager rm = RouteManager.getInstance();
        rm.setStart(record(30, "TUD_APB_E1_R101", "tud_apb:TUD_APB_E1"));
        // The prefix up to the first underscore is dropped once, and the remaining underscores
        // become spaces.
        assertEquals("APB E1 R101", rm.start.zipCode);
        assertFalse(rm.bothEndsSet);
        // a building's code is its floor id's part after ':' with its name appended
        rm.setEnd(record(10, "TUD_INF_E0Gebäude INF", "tud_inf:TUD_INF_E0"));
        assertEquals("Gebäude INF", rm.end.zipCode);
        assertTrue(rm.bothEndsSet);
        StopRecord titled = record(30, "TUD_APB_E0_R001", null);
        // A record that already has a display name keeps it unchanged.
        titled.zipCode = "APB E0 R001 (Lecture hall)";
        rm.setEnd(titled);
        assertEquals("APB E0 R001 (Lecture hall)", rm.end.zipCode);
        // Clearing the start makes bothEndsSet false again.
        rm.setStart(null);
        assertFalse(rm.bothEndsSet);
    }
}
