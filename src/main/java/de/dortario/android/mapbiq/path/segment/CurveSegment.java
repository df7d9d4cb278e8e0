package de.dortario.android.mapbiq.path.segment;

/**
 * Custom curve segment.
 */
public final class CurveSegment extends Segment
{
	/**
	 * Starting angle of curve.
	 */
	public float startAngle;
	
	/**
	 * Ending angle of curve.
	 */
	public float endAngle;
	
	/**
	 * Sweep angle of whole curve.
	 */
	public float sweep;
	
	/**
	 * Curvature of this curve.
	 */
	private float curvature;
	
	/**
	 * Direction in which user moved through this curve.
	 */
	public int direction;
	
	/**
	 * Creates a new empty curve segment with no content.
	 */
	public CurveSegment()
	{
		// Curve segments always report type 2, and all angles start at zero.
		super(2);
		this.startAngle = 0;
		this.endAngle = 0;
		this.sweep = 0;
		this.curvature = 0;
		this.direction = 0;
	}
	
	/**
	 * Creates a new curve with given properties.
	 * @param startAngle Angle starting with curve.
	 * @param endAngle Angle ending with curve.
	 * @param sweep Sweep angle of current curve.
	 * @param curvature Curvature of current reading.
	 * @param direction Direction of movement in this curve.
	 */
	public CurveSegment(float startAngle, float endAngle, float sweep, float curvature, int direction)
	{
		super(2);
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.sweep = sweep;
		this.curvature = curvature;
		// RoutePath.createPoint copies this value into PathPoint.kind of each new point while this
		// curve is set on the route.
		this.direction = direction;
	}
}
