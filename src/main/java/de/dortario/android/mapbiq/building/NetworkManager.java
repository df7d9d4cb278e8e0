/*
 * Lazily created singleton that sends Volley requests. Its main queue uses a disk cache in a
 * public external-storage folder and a HurlStack network, and the constructor starts it. A second
 * queue for BaseRequest priority requests is created and started on first use with a
 * ConnectionStack network. Both queues cache in the same NetworkCache directory.
 */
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
    private com.android.volley.RequestQueue priorityQueue;
    /**
     * Field initializers run in declaration order before the constructor body. This way diskCache
     * and network exist when getRequestQueue builds requestQueue, and the constructor finds
     * requestQueue set.
     */
    private com.android.volley.Cache diskCache = new com.android.volley.toolbox.DiskBasedCache(getCacheDirectory());
    private com.android.volley.Network network = new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack());
    private com.android.volley.RequestQueue requestQueue = getRequestQueue();

    private NetworkManager() {
        requestQueue.start();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Newer than KitKat, the cache goes under the public Documents directory; otherwise it goes
     * under a top-level public "mapbiq" directory. mkdirs also succeeds silently when the folder
     * already exists.
     */
    private static File getCacheDirectory() {
        File cacheDir;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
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

    private com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new com.android.volley.RequestQueue(diskCache, network);
        }

        return requestQueue;
    }

    public final <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * The priority queue gets its own cache object over the same directory and a network built on
     * ConnectionStack instead of HurlStack.
     */
    public final void addPriorityRequest(BaseRequest request) {
        if (priorityQueue == null) {
            com.android.volley.Cache diskCache = new com.android.volley.toolbox.DiskBasedCache(getCacheDirectory());
            com.android.volley.Network network = new com.android.volley.toolbox.BasicNetwork(new ConnectionStack());

            priorityQueue = new com.android.volley.RequestQueue(diskCache, network);
            priorityQueue.start();
        }

        priorityQueue.add(request);
    }
}
