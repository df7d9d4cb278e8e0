package de.dortario.android.mapbiq.path.sensor;

/**
 * Common base of the sensor filters.
 */
public abstract class SensorBase
{
	/**
	 * Internal flag indicating the sensor is running.
	 */
	protected boolean running = false;
	
	/**
	 * Executes initialization code when the sensor is started.
	 */
	protected abstract void onStart();
	
	/**
	 * Executes code when the sensor is stopped.
	 */
	protected abstract void onStop();
	
	/**
	 * Marks the sensor as running and calls the specialized implementation.
	 */
	public final void start()
	{
		// The flag is set before the hook runs, so onStart already sees isRunning as true.
		this.running = true;
		this.onStart();
	}
	
	/**
	 * Marks the sensor as stopped and calls the specialized implementation.
	 */
	public final void stop()
	{
		// The flag is cleared before onStop runs, so the CompositeSensor getters already return
		// zero during the hook.
		this.running = false;
		this.onStop();
	}
	
	/**
	 * Returns the running state and not initialization state.
	 */
	public final boolean isRunning()
	{
		return this.running;
	}
}
