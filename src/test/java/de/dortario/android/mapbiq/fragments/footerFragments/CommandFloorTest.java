/*
 * Checks RoutingCommandScrollView.toStopKey: floor numbers 0 and up become "E" followed by the
 * number, and −1 becomes "K1".
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level key a route command's floor number switches to. */
@RunWith(RobolectricTestRunner.class)
public class CommandFloorTest {

    @Test
    public void floorNumbersBecomeLevelKeys() {
        assertEquals("E0", RoutingCommandScrollView.toStopKey("0"));
        assertEquals("E2", RoutingCommandScrollView.toStopKey("2"));
        assertEquals("K1", RoutingCommandScrollView.toStopKey("-1"));
    }

}
