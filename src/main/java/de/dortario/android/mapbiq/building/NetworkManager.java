package de.dortario.android.mapbiq.building;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import de.dortario.android.mapbiq.request.BaseRequest;

/**
 * Manage the caching of (network) requests through a disk cache and the adding of requests to queue.
 */
public final class NetworkManager
{
    private static NetworkManager instance;
    private com.a.a.l networkQueue;
    /**
     * Field order matters: diskCache and network must be initialised before requestQueue, because
     * getRequestQueue builds the queue from them.
     */
    private com.a.a.b diskCache = new com.a.a.a.c(getCacheDirectory());
    private com.a.a.f network = new com.a.a.a.a(new com.a.a.a.f());
    private com.a.a.l requestQueue = getRequestQueue();

    private NetworkManager() {
        requestQueue.a();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private static File getCacheDirectory() {
        File cacheDir;

        if (Build.VERSION.SDK_INT > 19) {
            cacheDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    "NetworkCache");
        } else {
            cacheDir = new File(Environment.getExternalStoragePublicDirectory("mapbiq"),
                    "NetworkCache");
        }
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();

        return cacheDir;
    }

    private com.a.a.l getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new com.a.a.l(diskCache, network, (byte) 0);
        }

        return requestQueue;
    }

    public final <T> void addToRequestQueue(com.a.a.k<T> req) {
        getRequestQueue().a(req);
    }

    /**
     * Priority requests go through a second queue, created on first use, with its own cache over
     * the same directory and a ConnectionStack network.
     */
    public final void addPriorityRequest(BaseRequest request) {
        if (networkQueue == null) {
            com.a.a.b diskCache = new com.a.a.a.c(getCacheDirectory());
            com.a.a.f network = new com.a.a.a.a(new ConnectionStack());

            networkQueue = new com.a.a.l(diskCache, network, (byte) 0);
            networkQueue.a();
        }

        networkQueue.a(request);
    }
}
