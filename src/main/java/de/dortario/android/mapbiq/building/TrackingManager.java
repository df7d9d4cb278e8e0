/*
 * Lazily created singleton that starts and stops fused location updates through a
 * LocationController and motion sensors through a MotionTracker. startLocationTracking lets
 * startLocationUpdates build the controller's clients, request and callback. It then checks the
 * fine-location permission and the device location settings, and requests updates only after both
 * pass. The static LocationController.isRequesting flag records whether updates run and is changed
 * only in the asynchronous task listeners. startSensors creates the MotionTracker, so it must run
 * before addSensorListener and removeSensorListener, which use sensorListener without a null
 * check.
 */
package de.dortario.android.mapbiq.building;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.internal.PendingResultUtil;

import de.dortario.android.mapbiq.path.PathListener;
import de.dortario.android.mapbiq.path.RoutePath;

/**
 * Provide an interface for location and sensor tracking.
 *
 * @see LocationController
 * @see MotionTracker
 */
public final class TrackingManager {

    private static TrackingManager instance;
    private LocationController locationController;

    /**
     * Null until the first startSensors call.
     */
    public MotionTracker sensorListener = null;

    /**
     * Public switches shown with their defaults; no method in this class reads them.
     */
    public boolean sensorsEnabled = false;
    public boolean locationEnabled = true;
    public boolean wifiEnabled = true;
    public boolean gpsEnabled = true;
    public boolean awaitingStartHeading = false;

    /**
     * paused decides in stopSensors whether the sensors are stopped or only rotation is switched
     * off.
     */
    private boolean paused = false;
    private boolean started = false;
    private boolean stopped = false;

    public RoutePath mapState = new RoutePath();

    private TrackingManager() {
        locationController = new LocationController();
    }

    /**
     * Creates the instance on the first call, and with it the single LocationController that every
     * later call shares.
     */
    public static TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    /**
     * Start asking Android for location updates, or ask for the location permission if it is missing.
     *
     * @param activity a connected and running activity
     */
    public final void startLocationTracking(Activity activity) {
        final LocationController controller = locationController;
        // startLocationUpdates returns false for a null activity or while updates already run, and
        // then nothing happens here.
        if (controller.startLocationUpdates(activity)) {
            // controller.activity is the activity just passed, since startLocationUpdates stores
            // it.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(controller.activity,
                    "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // The settings client and request built by startLocationUpdates are checked first,
                // and updates are requested only from the success listener. Both listeners are
                // tied to the activity, so they are not called once it stops.
                com.google.android.gms.common.api.GoogleApi settingsApi = controller.settingsClient;
                com.google.android.gms.location.LocationSettingsRequest settingsRequest = controller.locationSettingsRequest;
                // check the location settings before requesting updates
                PendingResultUtil.toResponseTask(com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(settingsApi.context, settingsRequest),
                        new com.google.android.gms.location.LocationSettingsResponse())
                        .addOnSuccessListener(activity, new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
                            @Override
                            public void onSuccess() {
                                // Looper.myLooper() is the looper of the thread running this
                                // listener, so location results are delivered on that thread.
                                controller.fusedLocationClient.requestLocationUpdates(controller.locationRequest,
                                        controller.locationCallback, Looper.myLooper());
                                // isRequesting turns true only once the settings check has passed.
                                // Calls made before that point pass startLocationUpdates again and
                                // rebuild the controller's objects.
                                LocationController.isRequesting = true;
                            }
                        })
                        .addOnFailureListener(activity, new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // The failure is cast to ApiException to read the settings status
                                // code.
                                switch (((com.google.android.gms.common.api.ApiException) e).getStatusCode()) {
                                    // The user is shown a way to change the settings. isRequesting
                                    // stays as it was, so a later call can start again.
                                    case com.google.android.gms.location.LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        // let the user resolve the settings problem
                                        try {
                                            ((com.google.android.gms.common.api.ResolvableApiException) e).startResolutionForResult(controller.activity);
                                        } catch (IntentSender.SendIntentException sendException) {
                                            // resolution could not be started
                                        }
                                        break;
                                    // The settings cannot be changed from the app, so tracking is
                                    // marked as not running.
                                    case com.google.android.gms.location.LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                        Log.e("GPSController",
                                                "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                                        LocationController.isRequesting = false;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(controller.activity, "android.permission.ACCESS_FINE_LOCATION");
                // Without the permission, no updates are requested here; the system permission
                // dialog is shown instead.
                android.support.v4.app.ActivityCompat.requestPermissions(controller.activity,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"});
            }
        }
    }

    /**
     * Adds a path listener to the tracker once; a listener already present is not added again.
     */
    public final void addSensorListener(PathListener listener) {
        if (!sensorListener.listeners.contains(listener)) {
            sensorListener.listeners.add(listener);
        }
    }

    /**
     * Stop asking Android for location updates.
     */
    public final void stopLocationTracking() {
        // Removal is requested only while updates run, and isRequesting is cleared when that task
        // completes, not right away.
        LocationController controller = locationController;
        if (LocationController.isRequesting) {
            controller.fusedLocationClient.removeLocationUpdates(controller.locationCallback)
                    .addOnCompleteListener(controller.activity, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                            LocationController.isRequesting = false;
                        }
                    });
        }
        // The activity's onLocationError runs on every call, whether or not updates were running,
        // and before the removal task completes.
        controller.listener.onLocationError();
    }

    /**
     * Start listening to motion (sensor) events.
     *
     * @see MotionTracker
     */
    public final void startSensors(Activity activity) {
        // The tracker is built once from the first activity's SensorManager, and later calls reuse
        // it even with another activity.
        if (sensorListener == null) {
            sensorListener = new MotionTracker((SensorManager)
                    activity.getSystemService(Context.SENSOR_SERVICE));
        }
        MotionTracker tracker = sensorListener;
        // Sensors are registered only while orientation is stopped, so repeated calls do not
        // register them twice. The accelerometer is skipped when pedometer is already
        // running.
        if (!tracker.orientation.isRunning()) {
            tracker.orientation.start();
            tracker.register(tracker.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
            tracker.register(tracker.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
            if (!tracker.pedometer.isRunning()) {
                tracker.pedometer.start();
                tracker.register(tracker.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            }
            if (!tracker.barometer.isRunning()) {
                tracker.barometer.start();
                tracker.register(tracker.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE));
            }
        }
        // Rotation is enabled on every call, even when the sensors were already running.
        sensorListener.setRotationEnabled(true);
    }

    /**
     * Removes the listener if present; an absent listener is ignored.
     */
    public final void removeSensorListener(PathListener listener) {
        if (sensorListener.listeners.contains(listener)) {
            sensorListener.listeners.remove(listener);
        }
    }

    /**
     * Stop listening to motion (sensor) events.
     */
    public final void stopSensors() {
        // Does nothing before startSensors has created the tracker.
        if (sensorListener != null) {
            // When paused, only rotation is disabled, and orientation keeps running.
            if (!paused) {
                MotionTracker tracker = sensorListener;
                if (tracker.orientation.isRunning()) {
                    tracker.orientation.stop();
                    tracker.pedometer.stop();
                    tracker.barometer.stop();
                    // unregisterListener without a sensor argument detaches the tracker from all
                    // its sensors, and only when all three parts report stopped.
                    if (!tracker.pedometer.isRunning() && !tracker.orientation.isRunning()
                            && !tracker.barometer.isRunning()) {
                        tracker.sensorManager.unregisterListener(tracker);
                    }
                }
            } else if (sensorListener.orientation.calibrated) {
                // When paused and orientation is not yet calibrated, nothing changes and rotation
                // stays on.
                sensorListener.setRotationEnabled(false);
            }
        }
    }
}
