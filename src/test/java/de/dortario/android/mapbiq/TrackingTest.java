/*
 * Drives the localisation button and the motion sensors through the running activity. The helpers
 * feed it the way a device would: press clicks the button and idles the main looper, fix hands the
 * location shadow a GPS fix, and send delivers one event to the listeners of a sensor type. marker
 * and line then look up the map's navigation markers and polylines. Sensors must be added before
 * press, because send only reaches a default sensor the shadow knows. The tracked path starts only
 * after a map tap that follows at least one fix.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Objects;

import de.dortario.android.mapbiq.building.LocationController;
import de.dortario.android.mapbiq.building.TrackingManager;
import de.dortario.android.mapbiq.path.RoutePath;

/** Jobs 10 and 11: the localisation button shows the position; the motion sensors turn the marker and draw the paths. */
public class TrackingTest extends AppHarness {

    /**
     * Grants the permission at the application level. Tests that call this before startApp skip
     * the permission request.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Idling the main looper runs whatever the click posted, so the asserts that follow see its
     * effect.
     */
    void press() {
        activity.findViewById(R.id.imageButton_start_localization).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    LocationManager locations() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    SensorManager sensors() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /** A GPS fix at second s of the run. */
    void fix(int s, double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // Time and elapsed realtime both come from s, so a fix with a larger s is always the newer
        // one.
        location.setTime(s * 1000L);
        location.setElapsedRealtimeNanos(s * 1000000000L);
        shadowOf(locations()).simulateLocation(location);
        settle();
    }

    /** An event of the default sensor of that type, to the listeners registered for it. */
    void send(int type, float... values) {
        Sensor sensor = sensors().getDefaultSensor(type);
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    /** The navigation marker with that title: null for the position, "tracking" for the tracked path. */
    Marker marker(String title) {
        // Only markers with the navigation icon are considered. A title of null picks the position
        // marker; Objects.equals keeps the null title from throwing.
        for (Marker marker : map().markers) {
            if (marker.icon != null && marker.icon.resourceId == R.drawable.ic_action_navigation
                    && Objects.equals(title, marker.title)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Thirteen readings of gravity alone along z, the same count MotionTrackerTest uses to fill
     * the buffer with rest.
     */
    void rest() {
        for (int i = 0; i < 13; i++) {
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        }
    }

    /** A jolt of 5 m/s² upwards after the 333 ms a step takes at least, then rest. */
    void step() throws InterruptedException {
        // The sleep keeps this jolt more than 333 ms after the last one, so it counts as a step
        // rather than being dropped.
        Thread.sleep(400);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 14.81f);
        rest();
    }

    /**
     * Returns the first polyline drawn in that colour, or null. A path is told apart from others
     * only by its colour.
     */
    Polyline line(int color) {
        for (Polyline line : map().polylines) {
            if (line.color == color) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void asksPermissionShowsPositionAndStops() {
        startApp();
        press();
        // Without the permission, the press asks for it with request code 34 and does not start
        // requesting locations.
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(LocationController.isRequesting());

        grant();
        // The result is answered with request code 34 and grant code 0, which is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(34, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { 0 });
        assertTrue(LocationController.isRequesting());

        fix(10, 51.0255, 13.7245, 12.5f);
        assertEquals(51.0255, marker(null).position.latitude, 1e-9);
        assertEquals(1, map().circles.size());
        assertEquals(13.7245, map().circles.get(0).center.longitude, 1e-9);
        assertEquals(12.5, map().circles.get(0).radius, 1e-6);
        // The first fix moves the camera to the position.
        assertEquals(51.0255, map().getCameraPosition().target.latitude, 1e-9);

        // a tap on the position marker changes nothing
        Marker position = marker(null);
        Object footer = activity.getFragmentManager().findFragmentByTag("FooterFragment");
        map().markerClickListener.onMarkerClick(position);
        settle();
        assertEquals(footer, activity.getFragmentManager().findFragmentByTag("FooterFragment"));
        assertEquals(position, marker(null));

        // a later fix moves marker and circle; the camera stays
        fix(20, 51.0257, 13.7247, 8f);
        assertEquals(13.7247, marker(null).position.longitude, 1e-9);
        assertEquals(51.0257, map().circles.get(0).center.latitude, 1e-9);
        assertEquals(8, map().circles.get(0).radius, 1e-6);
        // The camera still holds the first fix's latitude, so only the first fix moves the camera.
        assertEquals(51.0255, map().getCameraPosition().target.latitude, 1e-9);

        press();
        assertFalse(LocationController.isRequesting());
        assertNull(marker(null));
        assertTrue(map().circles.isEmpty());
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
        // A second press stops everything: marker, circle, location requests and the sensor
        // listener. The toast says so.
        assertFalse(shadowOf(sensors()).hasListener(TrackingManager.getInstance().sensorListener));
        // A fix arriving after the stop must not bring the marker back.
        fix(30, 51.0259, 13.7249, 5f);
        assertNull(marker(null));
    }

    @Test
    public void gpsOffOpensTheLocationSettings() {
        grant();
        startApp();
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        press();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        // With GPS off, the press opens the location settings for result with request code 6 and
        // leaves location requests off.
        assertEquals(6, started.requestCode);
        assertFalse(LocationController.isRequesting());
    }

    @Test
    public void sensorsTurnTheMarkerShowTheHeightAndDrawThePath() throws Exception {
        grant();
        startApp();
        // Registers one sensor of each type with the shadow, so getDefaultSensor in send finds
        // one.
        for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE }) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
        press();
        LatLng start = new LatLng(51.0255, 13.7245);
        fix(10, start.latitude, start.longitude, 5f);

        // the compass says east; the phone lies flat at rest; a step before any tap draws nothing
        send(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, -0.70710677f, 0.70710677f);
        rest();
        send(Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f);
        assertEquals(90f, marker(null).rotation, 0.01f);
        step();
        // Without a tapped start, no path exists, so a step adds no polyline.
        assertTrue(map().polylines.isEmpty());

        // the user taps the map due north of the position: tracking starts there, heading north
        map().mapClickListener.onMapClick(new LatLng(51.0265, 13.7245));
        // The tracking marker starts at the position fix, not at the tapped point.
        Marker tracking = marker("tracking");
        assertEquals(start.longitude, tracking.position.longitude, 1e-9);
        RoutePath rp = TrackingManager.getInstance().mapState;
        Polyline blue = line(rp.accentColors[0]);
        // The path for the first accent colour holds only its start point at first.
        assertEquals(1, blue.getPoints().size());

        // a right turn turns the marker; a step extends the path by one point, the marker with it
        send(Sensor.TYPE_GYROSCOPE, 0f, 0f, -1f);
        // One gyro event at -1 rad/s turns right by 54/5π, about 3.44 degrees, from the north
        // heading the tap set.
        float heading = 54f / 15.707963f;
        assertEquals(heading, tracking.rotation, 0.01f);
        step();
        List<LatLng> points = blue.getPoints();
        assertEquals(2, points.size());
        // a step's length follows the pace, which the clock decides; its bearing is the heading
        double north = points.get(1).latitude - start.latitude;
        // Scaling the longitude difference by the cosine of the latitude makes both differences
        // comparable lengths. atan2(east, north) is then the bearing clockwise from north.
        double east = (points.get(1).longitude - start.longitude) * Math.cos(Math.toRadians(start.latitude));
        assertEquals(heading, Math.toDegrees(Math.atan2(east, north)), 0.01);
        assertEquals(points.get(1), tracking.position);

        // up the stairs: the pressure falls by one floor's worth and settles
        for (float pressure : new float[] { 1000f, 999.6f, 999.6f }) {
            // Each pressure is held for one window of 30 samples. A settled drop of 0.4 counts as
            // one floor up, as MotionTrackerTest checks.
            for (int i = 0; i < 30; i++) {
                send(Sensor.TYPE_PRESSURE, pressure);
            }
        }
        String height = ((TextView) activity.findViewById(R.id.textView_height_info)).getText().toString();
        assertTrue(height, height.contains("floor level: 1"));

        // the next step starts a line in the colour of the new floor at the last point
        step();
        Polyline floor1 = line(rp.accentColors[1]);
        assertEquals(points.get(1), floor1.getPoints().get(0));
        // The new floor's line begins at the old path's last point, and the step adds a second
        // point.
        assertEquals(2, floor1.getPoints().size());
    }
}
