package de.dortario.android.mapbiq.path;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import de.dortario.android.mapbiq.building.MotionTracker;
import de.dortario.android.mapbiq.path.segment.BendSegment;
import de.dortario.android.mapbiq.path.segment.CurveSegment;

import java.util.LinkedList;

/**
 * A path of user trajectory consisting of points and map overlays.
 */
public final class RoutePath
{
	/**
	 * Array of green shades to paint this route.
	 */
	public int[] primaryColors = new int[] {
		0xff4CAF50, 0xff388E3C, 0xff1B5E20, 0xffE8F5E9, 0xffA5D6A7,
		0xff66BB6A, 0xff43A047, 0xff2E7D32, 0xffC8E6C9, 0xff81C784
	};
	
	/**
	 * Array of red shades to paint this route.
	 */
	public int[] secondaryColors = new int[] {
		0xffF44336, 0xffD32F2F, 0xffB71C1C, 0xffFFEBEE, 0xffEF9A9A,
		0xffEF5350, 0xffE53935, 0xffC62828, 0xffFFCDD2, 0xffE57373
	};
	
	/**
	 * Array of blue shades to paint this route.
	 */
	public int[] accentColors = new int[] {
		0xff2196F3, 0xff1976D2, 0xff0D47A1, 0xffE3F2FD, 0xff90CAF9,
		0xff42A5F5, 0xff1E88E5, 0xff1565C0, 0xffBBDEFB, 0xff64B5F6
	};
	
	/**
	 * Primary points collected so far.
	 */
	public LinkedList<PathPoint> pointsPrimary = null;
	
	/**
	 * Secondary points collected so far.
	 */
	public LinkedList<PathPoint> pointsSecondary = null;
	
	/**
	 * Tertiary points collected so far.
	 */
	public LinkedList<PathPoint> pointsTertiary = null;
	
	/**
	 * Temporary objects collected so far.
	 */
	private LinkedList<Polyline> pendingLines = null;
	
	/**
	 * Overlays collected so far.
	 */
	public LinkedList<Polyline> polylines = null;
	
	/**
	 * Overlays collected so far.
	 */
	public LinkedList<Polyline> previousLines = null;
	
	/**
	 * Overlays collected so far.
	 */
	public LinkedList<Polyline> tempLines = null;
	
	/**
	 * Current active line of path through map coordinates.
	 */
	public Polyline activeLine = null;
	
	/**
	 * Previous active line of path through map coordinates.
	 */
	public Polyline previousLine = null;
	
	/**
	 * Line for a temporary marking on the map.
	 */
	public Polyline tempLine = null;
	
	/**
	 * Marker on the map.
	 */
	public Marker marker = null;
	
	/**
	 * Bend segement in route path.
	 */
	public BendSegment bendSegment = null;
	
	/**
	 * Curve segement in route path.
	 */
	public CurveSegment curveSegment = null;
	
	/**
	 * Fallback location used when no point has been collected yet.
	 */
	public LatLng lastLatLng = null;
	
	/**
	 * A map used to present the path.
	 */
	public GoogleMap map = null;
	
	/**
	 * Creates a new route path.
	 */
	public RoutePath()
	{
		// init objects
		this.pointsPrimary = new LinkedList<PathPoint>();
		// Every list is created here and never reassigned inside this class, so the methods below
		// call isEmpty without null checks.
		this.pointsSecondary = new LinkedList<PathPoint>();
		this.pointsTertiary = new LinkedList<PathPoint>();
		this.pendingLines = new LinkedList<Polyline>();
		this.polylines = new LinkedList<Polyline>();
		this.previousLines = new LinkedList<Polyline>();
		this.tempLines = new LinkedList<Polyline>();
	}
	
	/**
	 * Reads the last (i.e. current) LatLon point in the route path.
	 * @return The last location in this route, null if no LatLon can be reached.
	 */
	public final LatLng getLastLatLng()
	{
		LatLng location = null;
		
		// Lists are checked in a fixed order: primary, then secondary, then tertiary. A non-empty
		// primary list wins even if another list received a later point. lastLatLng is used only
		// when all three lists are empty.
		if (!this.pointsPrimary.isEmpty()) { location = this.pointsPrimary.getLast().position; }
		else if (!this.pointsSecondary.isEmpty()) { location = this.pointsSecondary.getLast().position; }
		else if (!this.pointsTertiary.isEmpty()) { location = this.pointsTertiary.getLast().position; }
		else if (this.lastLatLng != null) { location = this.lastLatLng; }
		
		// This is null when all lists are empty and no fallback location was set.
		return location;
	}
	
	/**
	 * Creates a new path point at current location at given offset.
	 * @param points Points list whose last point is used as base position.
	 * @param distance Distance to start location.
	 * @param bearing Angle to start location, new position is based on it.
	 * @return New path point based on position of previous path point at collection.
	 */
	public final PathPoint createPoint(LinkedList<PathPoint> points, float distance, float bearing)
	{
		LatLng coordinate = null;
		
		// Each list continues from its own last point, not from the overall last location of the
		// route.
		if (!points.isEmpty()) { coordinate = points.getLast().position; }
		else
		{
			// initialize path when user started moving at certain location
			coordinate = this.getLastLatLng();
			// With no known position no point can be placed, so callers must handle a null result.
			if (coordinate == null) { return null; }
		}
		
		// The bearing is also passed in as the point's speed value.
		PathPoint point = new PathPoint(MotionTracker.offsetLatLng(coordinate, distance, bearing), bearing);
		
		// curves add direction info to path point
		if (this.curveSegment != null) { point.kind = this.curveSegment.direction; }
		
		// The point is not appended to any list; the caller decides which list receives it.
		return point;
	}
}
