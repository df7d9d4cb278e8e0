package de.dortario.android.mapbiq.path.sensor;

/**
 * Sensor instance holding a raw and a smoothed level value.
 */
public final class LevelSensor extends CompositeSensor
{
	/**
	 * Raw level value, needs smoothing.
	 */
	public float levelValue;
	
	/**
	 * Smoothed level value.
	 */
	public float levelSmoothed;
	
	/**
	 * Creates a new instance.
	 */
	public LevelSensor()
	{
		// This calls the reset hook directly rather than start(), so running stays false.
		this.onStop();
	}
	
	/**
	 * Overrides base implementation.
	 */
	@Override
	public final void onStart()
	{
		// starting resets all values
		this.onStop();
	}
	
	/**
	 * Overrides base implementation.
	 */
	@Override
	public final void onStop()
	{
		// init internal variables
		this.levelValue = 0;
		this.levelSmoothed = 0;
	}
	
	/**
	 * Returns the current smoothed level of sensor.
	 */
	@Override
	public final float getLevel()
	{
		// This returns the stored smoothed value as is; this class does not compute it.
		return this.levelSmoothed;
	}
}
