package de.dortario.android.mapbiq.path.segment;

/**
 * Segment covering a distance made of a number of steps in a direction.
 */
public final class DistanceSegment extends Segment
{
	/**
	 * Number of steps included in this segment.
	 */
	private int count;
	
	/**
	 * This is the total length as passed in, and zero for an empty segment. Unlike count and
	 * heading, it is readable from outside.
	 */
	public float length;
	
	/**
	 * Direction in terms of an angle.
	 */
	private float heading;
	
	/**
	 * Creates a new empty distance segment with no length.
	 */
	public DistanceSegment()
	{
		super(0);
		this.count = 0;
		this.length = 0;
		this.heading = 0;
	}
	
	/**
	 * Creates a new distance segment.
	 * @param count Count of steps included in this segment.
	 * @param length Total length of this segment.
	 * @param heading Direction of segment.
	 */
	public DistanceSegment(int count, float length, float heading)
	{
		super(0);
		this.count = count;
		this.length = length;
		this.heading = heading;
	}
}
