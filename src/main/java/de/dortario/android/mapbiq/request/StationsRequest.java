/*
 * Looks up stops inside a map rectangle and adds unknown ones to the BuildingController as
 * markers. The JSON reply is parsed into DefaultStop objects on Volley's worker thread. On
 * delivery, while buildings exists, each stop whose key is not yet stored is added, made editable
 * and given a marker. A cache build follows once for any non-empty list.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.parser.StopParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class StationsRequest extends com.android.volley.Request {

	private static String requestName = "LookupStationsInBoundingBox";
	/**
	 * NORMAL ranks this below the HIGH bounds request and above the LOW config request in Volley's
	 * queue.
	 */
	private com.android.volley.Request.Priority priority = com.android.volley.Request.Priority.NORMAL;

	public StationsRequest(LatLngBounds bounds) {
		// Bounds go into the path as southwest latitude, southwest longitude, northeast latitude,
		// northeast longitude; southwest (51.0, 13.7) and northeast (51.1, 13.8) give
		// .../pins/stop/51.0/13.7/51.1/13.8.
		super(BuildingController.getInstance().activity.getResources().getString(R.string.geo_server_url) + "/dvb/api/v2/pins/stop/" + bounds.southwest.latitude + "/" + bounds.southwest.longitude
				+ "/" + bounds.northeast.latitude + "/" + bounds.northeast.longitude, new RequestErrorListener(requestName));
	}

	@Override
	protected Response<ArrayList<DefaultStop>> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		 Response<ArrayList<DefaultStop>> result = null;
	        try {
	            String jsonString = new String(response.data, "UTF-8");
	            ArrayList<DefaultStop> stops = StopParser.parseStops(jsonString);
	            result = Response.success(stops, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	        return result;
	}

	@Override
	protected void deliverResponse(Object response) {
		ArrayList<DefaultStop> stops = (ArrayList<DefaultStop>) response;
                if (stops != null) {
                    BuildingController buildingController = BuildingController.getInstance();
                    if (stops != null && stops.size() > 0) {
                        for (DefaultStop stop : stops) {
                            if (buildingController.buildings == null) {
                                if (buildingController.buildings != null && buildingController.buildings.get(stop.buildingKey).editable == false) {
                                    if (stop.buildingKey != null) {
                                        DefaultStop cStop = (DefaultStop) buildingController.buildings.get(stop.buildingKey);
                                        cStop.editable = true;
                                        buildingController.addMarker(cStop);
                                    }
                                }

                            } else {
                                // Stops with a null key or a key already stored are skipped, so a
                                // repeated lookup over the same area adds no duplicate markers.
                                if (stop.buildingKey != null && !buildingController.buildings.containsKey(stop.buildingKey)) {
                                    buildingController.buildings.put(stop.buildingKey, stop);
                                    stop.editable = true;
                                    buildingController.addMarker(stop);

                                }
                            }

                        }
                        if (stops.size() > 0) {
                            // Runs once per delivered list rather than once per stop.
                            buildingController.startCacheBuild();
                        }
                    }

                }
	}

	@Override
	public com.android.volley.Request.Priority getPriority() {
		return priority;
	}

}
