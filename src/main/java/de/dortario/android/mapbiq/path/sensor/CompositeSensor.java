package de.dortario.android.mapbiq.path.sensor;

/**
 * All kind of composite sensors in one bunch implemented as sensor code.
 */
public class CompositeSensor extends SensorBase
{
	/**
	 * Smoothing filter.
	 */
	public SmoothingFilter filter;
	
	/**
	 * Sensor instance to detect levels.
	 */
	public LevelSensor level;
	
	/**
	 * Both are CompositeSensor subclasses that override onStart, so creating them here does not
	 * recurse back into this method.
	 */
	@Override
	public void onStart()
	{
		// start filters
		this.filter = new SmoothingFilter();
		this.level = new LevelSensor();
	}
	
	@Override
	protected void onStop()
	{
		// nothing happens
	}
	
	/**
	 * Returns number of updates.
	 */
	public int getCount()
	{
		// filter and level exist only after start, so this running check keeps the getters from
		// dereferencing null. When stopped, they report zero.
		if (this.running)
		{
			return this.filter.getCount();
		}
		
		return 0;
	}
	
	/**
	 * Returns raw level value.
	 */
	public final float getLevelValue()
	{
		if (this.running)
		{
			return this.level.levelValue;
		}
		
		return 0f;
	}
	
	/**
	 * Returns smoothed level value.
	 */
	public float getLevel()
	{
		if (this.running)
		{
			return this.level.getLevel();
		}
		
		return 0f;
	}
}
