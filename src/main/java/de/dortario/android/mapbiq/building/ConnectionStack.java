package de.dortario.android.mapbiq.building;

/**
 * HTTP stack of the priority request queue (see NetworkManager.addPriorityRequest): a plain GET
 * over HttpURLConnection, as the default stack does.
 */
public class ConnectionStack extends com.android.volley.toolbox.HurlStack {
}
