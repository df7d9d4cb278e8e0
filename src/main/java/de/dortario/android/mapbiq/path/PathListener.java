package de.dortario.android.mapbiq.path;

import de.dortario.android.mapbiq.path.segment.Segment;

/**
 * Listener which receives the segments of the passed trajectory.
 */
public interface PathListener
{
	/**
	 * Called when a new segment has been recognized.
	 * @param segment A new segment of current trajectory.
	 */
	void onSegment(Segment segment);
}
