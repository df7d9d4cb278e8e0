package de.dortario.android.mapbiq.path.segment;

/**
 * Custom bend segment.
 */
public final class BendSegment extends Segment
{
	/**
	 * Bend radius.
	 */
	private float radius;
	
	/**
	 * Bend angle.
	 */
	public float angle;
	
	/**
	 * Angular offset to base position.
	 */
	public float offset;
	
	/**
	 * Direction of the bend.
	 */
	public float direction;
	
	/**
	 * Creates a new empty bend segment with no content and zero bend angle.
	 */
	public BendSegment()
	{
		// Bend segments always report type 1. direction is left at its default of zero by this
		// constructor.
		super(1);
		this.radius = 0;
		this.angle = 0;
		this.offset = 0;
	}
	
	/**
	 * Creates a new bend with given properties.
	 * @param radius New bend radius for segment.
	 * @param angle Bend angle.
	 * @param offset Angular offset to base position.
	 * @param direction Direction of the bend.
	 */
	public BendSegment(float radius, float angle, float offset, float direction)
	{
		super(1);
		this.radius = radius;
		this.angle = angle;
		this.offset = offset;
		this.direction = direction;
	}
}
