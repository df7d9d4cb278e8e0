/*
 * Turns raw Android sensor events into path segments for registered PathListener objects.
 * Accelerometer samples drive step detection in the pedometer and tilt weights in the orientation
 * sensor. Gyroscope samples use those weights to accumulate turning. Rotation-vector samples set
 * an absolute heading. Pressure samples feed a 30-sample window whose averages are turned into
 * level counts in the barometer. Each detector only runs while its isRunning() reports true. The
 * results go out as DistanceSegment, BendSegment or CurveSegment through one synchronized notify
 * loop, on the thread that delivers sensor events.
 */
package de.dortario.android.mapbiq.building;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.path.PathListener;
import de.dortario.android.mapbiq.path.sensor.CompositeSensor;
import de.dortario.android.mapbiq.path.sensor.LevelSensor;
import de.dortario.android.mapbiq.path.sensor.OrientationSensor;
import de.dortario.android.mapbiq.path.sensor.SmoothingFilter;
import de.dortario.android.mapbiq.path.sensor.StepDetector;
import de.dortario.android.mapbiq.path.segment.BendSegment;
import de.dortario.android.mapbiq.path.segment.CurveSegment;
import de.dortario.android.mapbiq.path.segment.DistanceSegment;
import de.dortario.android.mapbiq.path.segment.Segment;

import java.util.ArrayList;


public final class MotionTracker implements SensorEventListener {

    /**
     * Mean Earth radius in metres, so offsetLatLng takes its distance in metres.
     */
    private static final double EARTH_RADIUS = 6371009.0;
    /**
     * Used only to register this tracker for sensors; events from every registered sensor arrive
     * in onSensorChanged.
     */
    SensorManager sensorManager;

    /**
     * Holds the accelerometer step-detection state: its smoothing filter, step count and level
     * values.
     */
    CompositeSensor pedometer;

    public OrientationSensor orientation;

    /**
     * Holds the pressure window and the state that converts pressure changes into level counts.
     */
    StepDetector barometer;

    /**
     * Every entry is called, in list order, for each emitted segment.
     */
    ArrayList<PathListener> listeners;

    public MotionTracker(SensorManager manager) {
        super();
        sensorManager = manager;
        pedometer = new CompositeSensor();
        orientation = new OrientationSensor();
        barometer = new StepDetector();
        listeners = new ArrayList<PathListener>();
    }

    /**
     * Computes the point reached by moving distance metres along a great circle from from, with
     * bearing in degrees clockwise from north, on a sphere of radius EARTH_RADIUS. With distance
     * 0, rad is 0, so sinLat2 equals sinLat1 and the atan2 term is 0, which returns the start
     * point. The returned longitude is lon1 plus an offset and is not wrapped into a fixed range.
     */
    public static LatLng offsetLatLng(LatLng from, float distance, float bearing) {
        double rad = distance / EARTH_RADIUS;
        double brng = Math.toRadians(bearing);
        double lat1 = Math.toRadians(from.latitude);
        double lon1 = Math.toRadians(from.longitude);
        double cosRad = Math.cos(rad);
        double sinRad = Math.sin(rad);
        double sinLat1 = Math.sin(lat1);
        double cosLat1 = Math.cos(lat1);
        double sinLat2 = sinLat1 * cosRad + cosLat1 * sinRad * Math.cos(brng);
        double lat2 = Math.asin(sinLat2);
        double lon2 = lon1 + Math.atan2(sinRad * cosLat1 * Math.sin(brng), cosRad - sinLat1 * sinLat2);
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Synchronized on the tracker, so segments from different sensor events are delivered one
     * whole loop at a time.
     */
    private synchronized void notifyListeners(Segment segment){
        for(PathListener listener : listeners){
            listener.onSegment(segment);
        }
    }

    /**
     * Events arrive at the SENSOR_DELAY_UI rate, and all of them go to onSensorChanged.
     */
    final void register(Sensor sensor) {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * The calibrated flag gates the TYPE_ROTATION_VECTOR branch, so disabling it freezes
     * orientation.heading at its last value.
     */
    public final void setRotationEnabled(boolean enable) {
        orientation.calibrated = enable;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Dispatches on sensor type. An accelerometer event can update both the pedometer and the
        // orientation state in the same call.
        switch(event.sensor.getType()){

            case Sensor.TYPE_ACCELEROMETER:

                if( pedometer.isRunning() ) {
                    CompositeSensor sensor = pedometer;
                    float[] axis = event.values;

                    SmoothingFilter filter = sensor.filter;
                    long now = System.currentTimeMillis();

                    // Each axis is blended into the filter's running value before the magnitude is
                    // taken, which damps single-sample spikes.
                    filter.rawValues[0] = SmoothingFilter.lerp(filter.rawValues[0], axis[0]);
                    filter.rawValues[1] = SmoothingFilter.lerp(filter.rawValues[1], axis[1]);
                    filter.rawValues[2] = SmoothingFilter.lerp(filter.rawValues[2], axis[2]);

                    // Length of the smoothed acceleration minus standard gravity, so a device at
                    // rest gives roughly 0.
                    float mag = (float) Math.sqrt((filter.rawValues[0] * filter.rawValues[0])
                                                + (filter.rawValues[1] * filter.rawValues[1])
                                                + (filter.rawValues[2] * filter.rawValues[2])) - 9.81f;

                    // ring buffer of the last 13 magnitudes
                    filter.smoothedValues[filter.index] = mag;
                    // After this wrap, index points at the oldest entry and index-1 at the newest.
                    filter.index++;
                    filter.index %= 13;

                    long diff = now - filter.startTime;
                    // A step is considered only when more than 333 ms have passed since the last
                    // accepted step, which caps detection at about three steps per second.
                    boolean compareTime = diff > 333;
                    if(compareTime){
                        float max = 0,
                                oldest = filter.smoothedValues[(filter.index + 13) % 13];

                        // The newest magnitude counts as a peak only when it exceeds the oldest
                        // one in the window; otherwise max stays 0 and no step is taken.
                        if(filter.smoothedValues[(filter.index - 1 + 13) % 13] - oldest > 0 &&
                           filter.smoothedValues[(filter.index - 1 + 13) % 13] - filter.smoothedValues[(filter.index) % 13] > 0) {
                            max = filter.smoothedValues[(filter.index - 1 + 13) % 13];
                        }

                        // Peaks at or below 1.0 or at or above 6.0 are rejected as too weak or too
                        // violent for a step.
                        boolean maxFound = max > 1.0f && max < 6.0f;
                        if(maxFound){
                            float average = 0;
                            for(int i = 0; i < 13; i++)
                                average += filter.smoothedValues[i];
                            average /= 13;

                            float variance = 0;
                            for(int i = 0; i < 13; i++)
                                variance += (float) Math.pow(filter.smoothedValues[i] - average, 2);
                            variance /= 13;

                            // A window whose standard deviation reaches 2.5 is treated as
                            // irregular motion, and the peak is dropped. On acceptance the
                            // previous step time moves to lastTime, so the two times bracket the
                            // latest step interval.
                            if((float) Math.sqrt(variance) < 2.5f) {
                                filter.lastTime = filter.startTime;
                                filter.startTime = now;
                                filter.count++;
                            }
                            else {
                                // now set to 0 marks "no step" for the check below.
                                now = 0;
                            }
                        }
                        else now = 0;
                    }
                    else now = 0;

                    boolean stepDetected = now != 0;
                    if(stepDetected){
                        LevelSensor levelSensor = sensor.level;

                        // Seconds between the last two accepted steps. With a 0.5 s interval,
                        // speed is 2 steps per second.
                        float stepInterval = (filter.startTime - filter.lastTime) / 1000.0f;
                        float speed = 0.1f;
                        if(stepInterval != 0)
                            speed = 1 / stepInterval;

                        // Fast steps grow the level value exponentially. At speed 2 it is
                        // 2^2·0.1+0.33 = 0.73. At speed 1 it is 0.2+0.33 = 0.53, which matches the
                        // constant used for slower or zero-interval steps, so the value has no
                        // jump at the boundary.
                        if( speed >= 1.0f ) {
                            levelSensor.levelValue = (float) (Math.pow(2, speed) * 0.1) + 0.33f;
                        } else {
                            levelSensor.levelValue = 0.53000003f;
                        }
                        // levelSmoothed keeps a running sum of every step's level value.
                        levelSensor.levelSmoothed += levelSensor.levelValue;
                    }
                    else {
                        stepDetected = false;
                    }

                    if(stepDetected) {
                        notifyListeners(new DistanceSegment(sensor.getCount(), sensor.getLevelValue(), sensor.getLevel()));
                    }
                }


                if(orientation.isRunning()) {

                    float[] rawValues = event.values;
                    // Stores the same array the event delivered, not a copy.
                    orientation.acceleration = rawValues;

                    for(int i = 0; i < 3; i++) {
                        // Exponential filter weighted 0.9 toward the new sample, so the tilt
                        // estimate follows the device quickly.
                        orientation.geomagnetic[i] = 0.1f * orientation.geomagnetic[i] + 0.9f * rawValues[i];
                    }

                    float norm = (float) Math.sqrt((orientation.geomagnetic[0] * orientation.geomagnetic[0])
                            + (orientation.geomagnetic[1] * orientation.geomagnetic[1])
                            + (orientation.geomagnetic[2] * orientation.geomagnetic[2]));

                    // Each axis weight is derived from that axis's share of the total
                    // acceleration. Component equal to the norm: cos(1) ≈ 0.540, giving
                    // (0.99−0.540)/0.45 ≈ 1.0. Component 0: cos(0) = 1, giving ≈ −0.022, which the
                    // gyroscope branch ignores because it only uses positive weights.
                    float x_angle = (float) Math.cos(orientation.geomagnetic[0] / norm);
                    float y_angle = (float) Math.cos(orientation.geomagnetic[1] / norm);
                    float z_angle = (float) Math.cos(orientation.geomagnetic[2] / norm);

                    orientation.gravity[0] = (0.99f - x_angle) / 0.45f;
                    orientation.gravity[1] = (0.99f - y_angle) / 0.45f;
                    orientation.gravity[2] = (0.99f - z_angle) / 0.45f;
                }
                break;

            case Sensor.TYPE_GYROSCOPE:
                if( orientation.isRunning() ) {
                    float[] gyros = event.values;

                    // Rotation rates are weighted by how strongly gravity lies along each axis. A
                    // strong y weight above 0.5 doubles the dead zone, so small rotations about y
                    // are treated as noise.
                    float forward = 0, sensibility = 0.1f;
                    for (int i=0; i < 3; ++i) {
                        if (orientation.gravity[i] > 0f) {
                            if (i == 1) {
                                forward += gyros[i] * orientation.gravity[i];
                                if(orientation.gravity[i] > 0.5)
                                    sensibility = 0.2f;
                            } else
                                forward += gyros[i] * orientation.gravity[i];

                        }
                    }

                    float direction = 0;
                    // Rates inside the dead zone give direction 0. Otherwise they are scaled; for
                    // example, forward 0.5 gives 27/15.708 ≈ 1.72.
                    if (Math.abs(forward) > sensibility)
                        direction = (float) (direction + (forward * 54) / 15.707963267948966);

                    // While turning, pitch accumulates the turn within ±360. Once turning stops,
                    // the accumulated pitch is folded into roll and pitch restarts at 0, so roll
                    // holds the sum of completed turns.
                    if (Math.abs(direction) > 0f) {
                        orientation.clockwise = true;
                        orientation.pitch = (orientation.pitch + direction) % 360;
                    } else {
                        orientation.clockwise = false;
                        orientation.roll = (orientation.roll + orientation.pitch) % 360;
                        orientation.pitch = 0;
                    }

                    orientation.smoothedPitch = orientation.pitch;
                    orientation.smoothedRoll = orientation.roll;
                    orientation.smoothedAzimuth = orientation.normalizeAngle(orientation.pitch, orientation.roll, orientation.sampleCount);
                    // The final argument to normalizeAngle depends on the TrackingManager
                    // singleton's gpsEnabled flag. It is accuracy when the flag is on and
                    // sampleCount when it is off.
                    if( TrackingManager.getInstance().gpsEnabled){
                        orientation.lastAzimuth = orientation.normalizeAngle(orientation.smoothedPitch, orientation.smoothedRoll, orientation.accuracy);
                    }else{
                            orientation.lastAzimuth = orientation.normalizeAngle(orientation.smoothedPitch, orientation.smoothedRoll, orientation.sampleCount);
                    }
                    // A BendSegment is emitted for every gyroscope sample while orientation runs,
                    // including samples with no turn.
                    notifyListeners( new BendSegment( orientation.azimuth, orientation.smoothedAzimuth, orientation.heading, orientation.lastAzimuth ) ) ;
                }
                break;

            case Sensor.TYPE_ROTATION_VECTOR:
                if( orientation.isRunning() && orientation.calibrated) {
                    SensorManager.getRotationMatrixFromVector(orientation.rotationMatrix,event.values );

                    float[] orientations = SensorManager.getOrientation(orientation.rotationMatrix, orientation.orientationAngles);
                    // getOrientation returns azimuth in radians within ±π. Adding 360 before the
                    // modulo maps it into [0, 360); for example −90° becomes 270°.
                    orientation.heading = (float) ((Math.toDegrees(orientations[0]) + 360) % 360);

                }
                break;


            case Sensor.TYPE_PRESSURE:

                if( barometer.isRunning() ) {
                    // index is the next free slot of the 30-sample window, and it wraps after each
                    // write below.
                    barometer.window[barometer.index] = event.values[0];

                    // evaluate once the ring buffer of 30 samples is full
                    if (barometer.index == 29) {
                        // root mean square of the samples up to the first one below 100
                        float sum = 0;
                        int count = 0;
                        // Averaging stops at the first sample below 100, so only the leading run
                        // of plausible readings counts. If window[0] is already below 100, count
                        // is 0 and sum/count is NaN, which fails pressure > 0 and skips this
                        // evaluation.
                        while (count < 30 && !(barometer.window[count] < 100.0f)) {
                            sum += barometer.window[count] * barometer.window[count];
                            count++;
                        }
                        float pressure = (float) Math.sqrt(sum / count);

                        if (pressure > 0) {
                            // The first valid average only sets the baseline in threshold. Later
                            // ones compare against the previous average, which threshold is then
                            // updated to.
                            if (barometer.threshold != 0) {
                                float delta = pressure - barometer.threshold;
                                barometer.threshold = pressure;
                                // Jumps of 5 or more between windows are ignored, but they still
                                // become the new baseline.
                                if (Math.abs(delta) < 5.0f) {
                                    // A rise of at least 0.04 first cancels any pending fall
                                    // (negative minValue) and only then builds up lastPeak.
                                    if (delta >= 0.04f) {
                                        if (barometer.minValue < 0)
                                            barometer.minValue += delta;
                                        else
                                            barometer.lastPeak += delta;
                                    } else if (delta <= -0.04f) {
                                        // A fall of at least 0.04 first cancels any pending rise
                                        // (positive lastPeak) and only then builds up minValue.
                                        if (barometer.lastPeak > 0)
                                            barometer.lastPeak += delta;
                                        else
                                            barometer.minValue += delta;
                                    } else {
                                        // stable pressure: turn an accumulated rise into levels
                                        if (barometer.lastPeak < barometer.sensitivity) {
                                            // A small leftover rise below the sensitivity is
                                            // discarded once the pressure has settled.
                                            if (delta < 0.01 && barometer.lastPeak < 0.08f)
                                                barometer.lastPeak = 0;
                                        } else if (barometer.lastPeak > barometer.sensitivity) {
                                            if (barometer.lastPeak > 2.0f * barometer.sensitivity) {
                                                // A rise of more than two sensitivities counts as
                                                // several levels, and sensitivity is re-tuned to the
                                                // observed size per level. For example, sensitivity
                                                // 0.4 and lastPeak 1.0 give levels floor(2.5) = 2,
                                                // new sensitivity 0.5−0.025 = 0.475, and stepCount
                                                // lowered by 2.
                                                int levels = (int) Math.floor(barometer.lastPeak / barometer.sensitivity);
                                                barometer.sensitivity = Math.abs(barometer.lastPeak / Math.abs(levels)) - 0.025f;
                                                barometer.stepCount -= levels;
                                                barometer.lastPeak = 0;
                                            } else {
                                                // A rise between one and two sensitivities counts as
                                                // a single level, and sensitivity becomes that rise
                                                // minus 0.025.
                                                barometer.stepCount--;
                                                barometer.sensitivity = Math.abs(barometer.lastPeak) - 0.025f;
                                                barometer.lastPeak = 0;
                                            }
                                        }
                                        // and an accumulated fall
                                        if (barometer.minValue > -barometer.sensitivity) {
                                            if (delta > -0.01 && barometer.minValue > -0.08f)
                                                barometer.minValue = 0;
                                        } else if (barometer.minValue < -barometer.sensitivity) {
                                            if (barometer.minValue < 2.0f * -barometer.sensitivity) {
                                                // Mirror of the rise handling: the fall's magnitude
                                                // is divided by sensitivity and stepCount is raised
                                                // by the number of levels.
                                                int levels = (int) Math.floor(Math.abs(barometer.minValue) / barometer.sensitivity);
                                                barometer.sensitivity = Math.abs(barometer.minValue / Math.abs(levels)) - 0.025f;
                                                barometer.stepCount = levels + barometer.stepCount;
                                                barometer.minValue = 0;
                                            } else {
                                                barometer.stepCount++;
                                                barometer.sensitivity = Math.abs(barometer.minValue) - 0.025f;
                                                barometer.minValue = 0;
                                            }
                                        }
                                    }
                                }
                            } else {
                                barometer.threshold = pressure;
                            }
                        }
                    }
                    // The index advances after evaluation, so the check for 29 runs exactly when
                    // the last slot of the window has just been filled.
                    barometer.index++;
                    barometer.index %= 30;
                    // A CurveSegment is emitted for every pressure sample, not only when a window
                    // is evaluated.
                    notifyListeners(  new CurveSegment(barometer.threshold, barometer.lastPeak, barometer.minValue, barometer.sensitivity, barometer.stepCount));
                }


                break;
        }
    }
}
