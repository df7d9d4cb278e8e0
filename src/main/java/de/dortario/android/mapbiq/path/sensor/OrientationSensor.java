package de.dortario.android.mapbiq.path.sensor;

/**
 * Sensor instance to break up orientation into degrees / radians.
 */
public final class OrientationSensor extends SensorBase
{
	/**
	 * Raw azimuth angle, needs smoothing.
	 */
	public float azimuth;
	
	public float pitch;
	
	public float roll;
	
	/**
	 * Smoothed direction.
	 */
	public float smoothedAzimuth;
	
	/**
	 * Smoothed pitch.
	 */
	public float smoothedPitch;
	
	/**
	 * Smoothed roll.
	 */
	public float smoothedRoll;
	
	/**
	 * Last degrees monitored in latest step.
	 */
	public float lastAzimuth;
	
	public float heading;
	
	/**
	 * This flag selects the normalizeAngle branch that also adds offset to the angle before
	 * subtracting.
	 */
	public boolean clockwise;
	
	/**
	 * Calibration flag.
	 */
	public boolean calibrated;
	
	private boolean ready;
	
	/**
	 * Signal filter strength.
	 */
	private float filterStrength;
	
	/**
	 * Number of rated sensor samples.
	 */
	public int sampleCount;
	
	/**
	 * Accuracy of sensor at callback.
	 */
	public int accuracy;
	
	/**
	 * Last sample value.
	 */
	private float lastSample;
	
	/**
	 * Internal counter.
	 */
	private int counter;
	
	/**
	 * Initialization state of sensor.
	 */
	private boolean initialized;
	
	/**
	 * Gravity sensor.
	 */
	public float[] gravity;
	
	/**
	 * Magnetometer sensor.
	 */
	public float[] geomagnetic;
	
	/**
	 * Acceleration sensor.
	 */
	public float[] acceleration;
	
	/**
	 * Buffer for the rotation matrix.
	 */
	public float[] rotationMatrix = new float[9];

	/**
	 * Stores the internal compass angle representation in three dimensions.
	 */
	public float[] orientationAngles = new float[3];
	
	/**
	 * Normalize angle into the range [0, 360[.
	 */
	public float normalizeAngle(float offset, float angle, float input)
	{
		float newAngle = 0;
		
		// Java's % keeps the sign of the dividend, hence the +360 correction below.
		// Counter-clockwise example: input 30, angle 60 gives -30, which becomes 330. Clockwise
		// example: offset 10, angle 50, input 20 gives 20 - 60 = -40, which becomes 320.
		if (this.clockwise)
		{
			// regard clockwise or counter clockwise rotation of user, i.e. -30 is +330
			newAngle = (input - ((angle + offset) % 360)) % 360;
		}
		else { newAngle = (input - angle) % 360; }
		
		// handle whether output is in range [0,360[
		if (newAngle < 0) { newAngle += 360; }
		return newAngle;
	}
	
	/**
	 * Overrides base implementation.
	 */
	@Override
	protected final void onStart()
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
		this.lastSample = 0;
		this.filterStrength = 0;
		this.azimuth = 0;
		this.pitch = 0;
		this.roll = 0;
		this.smoothedAzimuth = 0;
		this.smoothedPitch = 0;
		this.smoothedRoll = 0;
		this.lastAzimuth = 0;
		this.heading = 0;
		this.sampleCount = 0;
		this.counter = 0;
		this.accuracy = 0;
		this.clockwise = false;
		// After a reset the sensor counts as calibrated and initialized but not ready.
		this.calibrated = true;
		this.initialized = true;
		this.ready = false;
		
		// init output vectors
		this.gravity = new float[3];
		// The arrays are replaced, not cleared, so references taken before a reset no longer see
		// new values.
		this.geomagnetic = new float[3];
		this.acceleration = new float[3];
		this.rotationMatrix = new float[9];
		this.orientationAngles = new float[3];

		for (int i = 0; i < 3; ++i)
		{
			this.gravity[i] = 0;
			this.geomagnetic[i] = 0;
			this.acceleration[i] = 0;
		}
	}
}
