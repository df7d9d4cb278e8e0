/*
 * Feeds sensor events straight into MotionTracker.onSensorChanged and records every segment it
 * emits. Each test starts just the part it needs: pedometer, orientation or barometer. Steps are
 * counted as segments of type 0 and carry a length in DistanceSegment. Turns carry an angle in
 * BendSegment, and floor changes carry a direction in CurveSegment.
 */
package de.dortario.android.mapbiq.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import de.dortario.android.mapbiq.path.segment.BendSegment;
import de.dortario.android.mapbiq.path.segment.CurveSegment;
import de.dortario.android.mapbiq.path.segment.DistanceSegment;
import de.dortario.android.mapbiq.path.segment.Segment;

/** The step, turn and floor-change rules of MotionTracker. */
@RunWith(RobolectricTestRunner.class)
public class MotionTrackerTest {

    /**
     * A new tracker and a new list are made for each test, so segments from one test never reach
     * another.
     */
    final MotionTracker tracker = new MotionTracker(null);
    final List<Segment> segments = new ArrayList<>();

    {
        // Every segment the tracker emits is appended to segments in emission order.
        tracker.listeners.add(segments::add);
    }

    void send(int type, float... values) {
        // The event goes to the tracker directly, without a SensorManager;
        // ShadowSensor.newInstance only supplies the sensor type.
        tracker.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    int count(int type) {
        int n = 0;
        for (Segment segment : segments) {
            n += segment.type == type ? 1 : 0;
        }
        return n;
    }

    void accelerate(float z, int times) {
        for (int i = 0; i < times; i++) {
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, z);
        }
    }

    /** A jolt of 5 m/s² upwards, then rest. */
    void step() {
        // One reading of 14.81 is gravity plus 5. The thirteen rest readings after it return the
        // buffer to gravity alone.
        accelerate(14.81f, 1);
        accelerate(9.81f, 13);
    }

    @Test
    public void aStepIsAJoltAThirdOfASecondAfterTheLast() throws Exception {
        tracker.pedometer.start();
        // The first thirteen readings fill the buffer with rest and must not count as a step.
        accelerate(9.81f, 13);
        assertEquals("rest is no step", 0, count(0));
        step();
        assertEquals(1, count(0));
        // The first step has no earlier step to measure a pace from and gets 0.53.
        assertEquals("first step, slow pace", 0.53f, ((DistanceSegment) segments.get(0)).length, 1e-6f);
        // This jolt comes well under 333 ms after the first, so it is dropped.
        step();
        assertEquals("too soon after the last", 1, count(0));
        Thread.sleep(400);
        step();
        assertEquals(2, count(0));
        assertTrue("a quicker pace, a longer step", ((DistanceSegment) segments.get(1)).length > 0.53f);
        Thread.sleep(400);
        accelerate(4f, 12); // a dip, then a jolt: the buffer's spread is under 2.5 about its mean
        accelerate(23f, 1);
        assertEquals(3, count(0));
    }

    @Test
    public void turnsFollowTheGyroAroundTheAxisGravityPointsAlong() {
        tracker.orientation.start();
        tracker.orientation.sampleCount = 90;
        // Gravity along z means the phone lies flat, which picks the z rate as the turning axis.
        accelerate(9.81f, 13);
        // flat: the z rate counts; -1 rad/s turns right by about 54/5π degrees per event
        float turn = 54f / 15.707963f;
        send(Sensor.TYPE_GYROSCOPE, 0f, 0f, -1f);
        send(Sensor.TYPE_GYROSCOPE, 0f, 0f, -1f);
        // The start is 90; two right turns give about 90 + 2 × 3.44 = 96.88.
        assertEquals(90f + 2 * turn, last().angle, 0.1f);
        // below the dead band of 0.1 the turn is kept, not grown
        send(Sensor.TYPE_GYROSCOPE, 0.5f, 0.5f, 0.05f);
        assertEquals(90f + 2 * turn, last().angle, 0.1f);
        // a left turn past north wraps into [0, 360)
        for (int i = 0; i < 30; i++) {
            send(Sensor.TYPE_GYROSCOPE, 0f, 0f, 1f);
        }
        // Thirty left turns after two right ones give 90 − 28 × 3.44, about −6.3, which wraps to
        // about 353.7.
        assertEquals(90f - 28 * turn + 360f, last().angle, 0.1f);
        // upright: the y rate counts, with a dead band of 0.2
        tracker.orientation.start();
        send(Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
        // A rate of −0.15 is inside the upright dead band of 0.2, so the angle stays 0.
        send(Sensor.TYPE_GYROSCOPE, 0f, -0.15f, 0f);
        assertEquals(0f, last().angle, 0.1f);
        // Upright, only the y rate turns the marker; the z rate of 1 is ignored.
        send(Sensor.TYPE_GYROSCOPE, 0f, -1f, 1f);
        assertEquals(turn, last().angle, 0.1f);
    }

    BendSegment last() {
        return (BendSegment) segments.get(segments.size() - 1);
    }

    /** Each pressure stays for one window of 30 samples; returns the floor level after the last. */
    int floors(float... pressures) {
        // Restarting the barometer on every call keeps earlier windows from counting toward this
        // one.
        tracker.barometer.start();
        for (float pressure : pressures) {
            for (int i = 0; i < 30; i++) {
                send(Sensor.TYPE_PRESSURE, pressure);
            }
        }
        return ((CurveSegment) segments.get(segments.size() - 1)).direction;
    }

    @Test
    public void settledPressureChangesCountAsFloors() {
        assertEquals("up one floor", 1, floors(1000f, 999.6f, 999.6f));
        assertEquals("down one floor", -1, floors(1000f, 1000.4f, 1000.4f));
        assertEquals("up three floors at once", 3, floors(1000f, 999.1f, 999.1f));
        assertEquals("a small drift is no floor", 0, floors(1000f, 999.85f, 999.85f));
        assertEquals("a jump of 5 or more is dropped", 0, floors(1000f, 1006f, 1006f));
        // Two settled rises of 0.2 with a landing between them add up to one floor, as a single
        // rise of 0.4 does.
        assertEquals("stairs with a landing, down", -1, floors(1000f, 1000.2f, 1000.2f, 1000.4f, 1000.4f));
        assertEquals("stairs with a landing, up", 1, floors(1000f, 999.8f, 999.8f, 999.6f, 999.6f));
    }
}
