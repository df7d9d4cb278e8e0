package de.dortario.android.mapbiq.path.sensor;

/**
 * Custom step detector instance.
 */
public final class StepDetector extends SensorBase
{
	/**
	 * Current sample buffer.
	 */
	public float[] window;
	
	/**
	 * Step threshold.
	 */
	public float threshold;
	
	/**
	 * Index of current sample.
	 */
	public int index;
	
	/**
	 * Step counter.
	 */
	public int stepCount;
	
	/**
	 * Peak values found along track.
	 */
	public float lastPeak, minValue;
	
	/**
	 * Specifies the depth in signal before step counts. Defaults to 0.26.
	 */
	public float sensitivity;
	
	/**
	 * index is reset only here, so a plain stop keeps the buffer position while clearing the
	 * counters.
	 */
	@Override
	public final void onStart()
	{
		// (re-)init buffer
		this.window = new float[StepDetector.WINDOW_SIZE];
		for (int i = 0; i < StepDetector.WINDOW_SIZE; ++i) { this.window[i] = 0; }
	
		// init variables
		this.index = 0;
	
		// (re)set step count and sensitivity
		this.onStop();
	}
	
	/**
	 * Stops this sensor by resetting the step counter.
	 */
	@Override
	public final void onStop()
	{
		this.stepCount = 0;
		this.threshold = 0;
		this.lastPeak = 0;
		this.minValue = 0;
		// Sensitivity returns to its default of 0.26 on every stop and start, so a custom value
		// does not survive either.
		this.sensitivity = 0.26f;
	}

	/**
	 * Size of buffer for a window of sample values.
	 */
	private static final int WINDOW_SIZE = 30;
}
