/*
 * Base class for the Robolectric tests. It starts the StandInServer once per class, resets the
 * app's static singletons before each test, launches MapActivity through the full setup lifecycle,
 * and then pumps the main looper until NetworkManager's Volley queues are empty. Subclasses call
 * startApp, act on map() and the activity's views, and call settle after each action that sends
 * requests. The reset and settle both reach private fields by reflection, so renaming instance,
 * isRequesting, requestQueue, priorityQueue or Volley's mCurrentRequests breaks every test.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.LocationController;
import de.dortario.android.mapbiq.building.NetworkManager;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.building.TrackingManager;
import standin.StandInServer;

/**
 * Does the host's part: starts the server stand-in, launches MapActivity under Robolectric
 * (create, start, resume; the maps stand-in hands over the map) and lets the requests finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Kept so subclasses can drive further lifecycle steps, such as pause, resume or
     * configurationChange.
     */
    protected ActivityController<MapActivity> controller;
    protected MapActivity activity;

    @BeforeClass
    public static void startServer() {
        // Runs once per test class, before any activity is built, so the first requests from
        // startApp find the server running.
        StandInServer.start();
    }

    /**
     * The app keeps its controllers in static singletons and LocationController's requesting state
     * in a static; each run starts with none.
     */
    @Before
    public void clearSingletons() throws Exception {
        // Setting each private static instance to null drops the object an earlier test left
        // behind in the same JVM.
        for (Class<?> type : new Class<?>[] { BuildingController.class, RouteManager.class, TrackingManager.class }) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field requesting = LocationController.class.getDeclaredField("isRequesting");
        requesting.setAccessible(true);
        requesting.set(null, false);
    }

    protected MapActivity startApp() {
        // setup() runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        activity = controller.get();
        // Start-up requests are answered only while settle pumps the looper, so callers see the
        // loaded buildings when this returns.
        settle();
        return activity;
    }

    protected GoogleMap map() {
        return activity.map;
    }

    /** Runs the main looper until every queued request has been answered and delivered. */
    protected void settle() {
        // A 30000 ms wall-clock limit, so a request that never completes fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idle runs every task already posted to the main looper, which is where Volley
            // delivers its responses.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked twice because a delivered response can queue new work; the queues must still
            // be empty after one more pass.
            if (requestsIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (requestsIdle()) {
                    return;
                }
            }
            try {
                // Volley's network and cache threads run in real time, so a short sleep gives them
                // time before the next poll.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop goes on until the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("the requests did not finish");
    }

    /** True when neither of NetworkManager's request queues holds a request that is not finished. */
    private static boolean requestsIdle() {
        try {
            // mCurrentRequests is Volley's private set of requests that were added and have not
            // finished, hence the reflection.
            NetworkManager manager = NetworkManager.getInstance();
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            for (String name : new String[] {"requestQueue", "priorityQueue"}) {
                Field queue = NetworkManager.class.getDeclaredField(name);
                queue.setAccessible(true);
                // A queue that was never created counts as idle.
                if (queue.get(manager) != null) {
                    Set<?> requests = (Set<?>) current.get(queue.get(manager));
                    // Volley guards this set with its own monitor, so the check takes the same
                    // lock as the worker threads.
                    synchronized (requests) {
                        if (!requests.isEmpty()) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            // Turns a renamed or missing field into a test failure that names the reflection
            // error.
            throw new AssertionError(e);
        }
    }
}
