package de.dortario.android.mapbiq.path.segment;

/**
 * Common route path segment implementation.
 */
public abstract class Segment
{
	/**
	 * Type of the segment.
	 * 0 := distance segment
	 * 1 := bend segment
	 * 2 := curve segment
	 */
	public int type;
	
	/**
	 * Creates a new path segment.
	 * @param type Type of segment according to documentation.
	 */
	public Segment(int type)
	{
		// Subclasses pass 0, 1 or 2 here, matching the codes documented on type.
		this.type = type;
	}
}
