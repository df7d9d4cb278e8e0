package de.dortario.android.mapbiq.path.sensor;

/**
 * Value smoothing filter keeping a window of raw and smoothed values.
 */
public final class SmoothingFilter extends CompositeSensor
{
	/**
	 * Currently saved values, i.e. moving average window.
	 */
	public float[] smoothedValues;
	
	/**
	 * Currently saved values, i.e. moving average window before smoothing.
	 */
	public float[] rawValues;
	
	/**
	 * Current sensor index.
	 */
	public int index;
	
	/**
	 * Current cycle (aka 'count') in temporary cache.
	 */
	public int count;
	
	/**
	 * Timing of received value.
	 */
	public long startTime, lastTime;
	
	/**
	 * Creates a new instance of the filter and initializes its window.
	 */
	public SmoothingFilter()
	{
		// This calls the hook directly rather than start(), so running stays false. getCount is
		// overridden and does not depend on that flag.
		this.onStart();
	}
	
	/**
	 * Moves the old value towards the new value by a fixed factor of 0.43.
	 * @param oldValue Smoothed value in current filter.
	 * @param newValue Value to move towards.
	 * @return Interpolated value.
	 */
	public static float lerp(float oldValue, float newValue)
	{
		// linear interpolation with a fixed factor
		return oldValue + 0.43f * (newValue - oldValue);
	}
	
	/**
	 * Initializes buffer, cache and timing values.
	 */
	@Override
	public final void onStart()
	{
		// init internal window
		this.smoothedValues = new float[13];
		// Both windows have 13 slots and are reallocated only by onStart.
		this.rawValues = new float[13];
		
		// reset values
		for (int i = 0; i < 13; ++i)
		{
			this.smoothedValues[i] = 0;
			this.rawValues[i] = 0;
		}
		
		// init variables
		this.index = 0;
		this.count = 0;
		this.startTime = 0;
		this.lastTime = 0;
	}
	
	/**
	 * Resets the cycle count and timer of filter.
	 */
	@Override
	public final void onStop()
	{
		// The windows and index are kept, so the buffers still hold the last samples after a stop.
		this.count = 0;
		this.startTime = 0;
		this.lastTime = 0;
	}
	
	/**
	 * Number of current signal input.
	 */
	@Override
	public final int getCount()
	{
		return this.count;
	}
}
