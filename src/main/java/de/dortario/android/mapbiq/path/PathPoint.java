package de.dortario.android.mapbiq.path;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point at user trajectory.
 */
public final class PathPoint
{
	/**
	 * Position of the path on the map
	 */
	public LatLng position;
	
	/**
	 * Speed of user in this part of the path.
	 */
	private float speed;
	
	/**
	 * The type of the current point on the path.
	 */
	public int kind;
	
	/**
	 * Creates a new path point at the given position.
	 * @param coordinate Position of the point.
	 * @param velocity Value stored with the point.
	 */
	public PathPoint(LatLng coordinate, float velocity)
	{
		this.position = coordinate;
		// kind stays 0 unless RoutePath.createPoint overwrites it with the direction of the active
		// curve.
		this.kind = 0;
		this.speed = velocity;
	}
}
