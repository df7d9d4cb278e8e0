/*
 * Asks the server for the buildings inside a map rectangle and registers the ones the
 * BuildingController does not yet know. Constructing the request is enough to send it, because the
 * constructor queues the request itself. Volley then parses the JSON into Building objects and
 * delivers them. Each new or not-yet-editable building is marked editable and announced once.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.NetworkManager;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.parser.BuildingParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BoundsRequest extends com.android.volley.Request {

	private static String requestName = BoundsRequest.class.getSimpleName();
	/**
	 * Field initializers run right after the super call, so HIGH is already set when the
	 * constructor queues this request.
	 */
	private com.android.volley.Request.Priority priority = com.android.volley.Request.Priority.HIGH;

	/**
	 * Creates a request for the buildings inside the given bounds and adds it
	 * to the request queue.
	 * 
	 * @param bounds
	 * @param baseUrl
	 */
	public BoundsRequest(LatLngBounds bounds, String baseUrl) {
		// baseUrl is joined directly to "bb?", so any separator must already end baseUrl;
		// southwest (51.0, 13.7) and northeast (51.1, 13.8) give baseUrl +
		// "bb?minlat=51.0&minlon=13.7&maxlat=51.1&maxlon=13.8".
		super(baseUrl + "bb?" + "minlat=" + bounds.southwest.latitude + "&minlon="
				+ bounds.southwest.longitude + "&maxlat=" + bounds.northeast.latitude + "&maxlon="
				+ bounds.northeast.longitude, new RequestErrorListener(requestName));
		// get buildings from bb
		NetworkManager.getInstance().addToRequestQueue(BoundsRequest.this);
	}

	@Override
	protected Response<ArrayList<Building>> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		Response<ArrayList<Building>> result = null;
		try {
			String jsonString = new String(response.data, "UTF-8");
			ArrayList<Building> buildings = BuildingParser
					.parseBuildings(jsonString);
			result = Response.success(buildings,
					com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds new buildings to the BuildingController and sends an update for
	 * each building that is new or was not yet editable.
	 */
	@Override
	protected void deliverResponse(Object response) {
		ArrayList<Building> buildings = (ArrayList<Building>) response;
		BuildingController buildingController = BuildingController
				.getInstance();
		if (buildings != null) {
			for (Building building : buildings) {
				if (!buildingController.buildings
						.containsKey(building.buildingKey)) {
					buildingController.buildings.put(building.buildingKey,
							building);
					building.editable = true;
					BuildingController.sendBuildingUpdate(building);

				} else {
					// For a known key the incoming object is dropped and only the stored instance
					// is made editable and announced; stored buildings that are already editable
					// are left alone.
					if (!buildingController.buildings
							.get(building.buildingKey).editable) {
						Building cBuilding = buildingController.buildings
								.get(building.buildingKey);
						cBuilding.editable = true;
						BuildingController.sendBuildingUpdate(cBuilding);
					}
				}
			}
		}
	}

	@Override
	public com.android.volley.Request.Priority getPriority() {
		return priority;
	}

}
