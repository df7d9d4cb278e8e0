/*
 * Checks where new route points are placed. MotionTracker.offsetLatLng moves a position a distance
 * in metres along a bearing in degrees. RoutePath.getLastLatLng and createPoint pick the position
 * to continue from among three point lists and lastLatLng. The tests run as plain JUnit, without
 * Robolectric.
 */
package de.dortario.android.mapbiq.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import de.dortario.android.mapbiq.building.MotionTracker;
import de.dortario.android.mapbiq.path.segment.CurveSegment;

/** Where tracked points go: offsetLatLng, createPoint and getLastLatLng. */
public class RoutePathTest {

    static void assertAt(double lat, double lon, LatLng point) {
        // A tolerance of 1e-4 degrees allows about 11 m of error in latitude.
        assertEquals(lat, point.latitude, 1e-4);
        assertEquals(lon, point.longitude, 1e-4);
    }

    @Test
    public void offsetLatLngGoesTheDistanceAlongTheBearing() {
        LatLng origin = new LatLng(0, 0);
        // 111195 m moves one degree of arc. Bearings turn clockwise from north: 0 is north, 90
        // east, 180 south, 270 west.
        assertAt(1, 0, MotionTracker.offsetLatLng(origin, 111195f, 0f));
        assertAt(0, 1, MotionTracker.offsetLatLng(origin, 111195f, 90f));
        assertAt(-1, 0, MotionTracker.offsetLatLng(origin, 111195f, 180f));
        assertAt(0, -1, MotionTracker.offsetLatLng(origin, 111195f, 270f));
        // at 60° north a degree of longitude is half as long; heading east the great circle bends south
        LatLng east = MotionTracker.offsetLatLng(new LatLng(60, 10), 55597f, 90f);
        assertEquals(11, east.longitude, 1e-3);
        assertEquals(59.9962, east.latitude, 1e-4);
    }

    @Test
    public void pointsContinueFromTheirOwnListElseFromTheLastPosition() {
        RoutePath path = new RoutePath();
        // An empty path with no lastLatLng has nothing to continue from, so createPoint gives
        // null.
        assertNull(path.getLastLatLng());
        assertNull(path.createPoint(path.pointsPrimary, 10f, 90f));

        path.lastLatLng = new LatLng(0, 0);
        // MapActivity passes (points, length, bearing)
        assertAt(0, 1, path.createPoint(path.pointsSecondary, 111195f, 90f).position);

        path.pointsTertiary.add(new PathPoint(new LatLng(0, 3), 0f));
        path.pointsSecondary.add(new PathPoint(new LatLng(0, 2), 0f));
        // Secondary's last point wins over tertiary's.
        assertAt(0, 2, path.getLastLatLng());
        path.pointsPrimary.add(new PathPoint(new LatLng(0, 1), 0f));
        // Primary's last point wins over both other lists.
        assertAt(0, 1, path.getLastLatLng());
        // createPoint continues from the given list's own last point, (0,3), not from
        // getLastLatLng's (0,1), giving (0,4).
        assertAt(0, 4, path.createPoint(path.pointsTertiary, 111195f, 90f).position);

        // points take the floor level of the last curve segment as their kind
        path.curveSegment = new CurveSegment(1000f, 0f, 0f, 0.26f, 2);
        assertEquals(2, path.createPoint(path.pointsPrimary, 1f, 0f).kind);
    }
}
