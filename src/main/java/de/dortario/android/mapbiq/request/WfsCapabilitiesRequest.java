package de.dortario.android.mapbiq.request;

import com.android.volley.Response;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.parser.WfsParser;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests the WFS capabilities of a building server and passes each known feature type to the BuildingController.
 * 
 */
public final class WfsCapabilitiesRequest extends com.android.volley.Request {

	private static String requestName = "GetWfsServerCapabilities";
	private Building building = null;

	public WfsCapabilitiesRequest(Building building) {
		super(building.city + "?&SERVICE=wfs&VERSION=2.0.0&REQUEST=GetCapabilities", new RequestErrorListener(requestName));
		this.building = building;
	}

	/**
	 * Every parsed feature type is merged first. Then known types queue a controller event:
	 * outline with false, the other four with true. Unknown types are merged without an
	 * event. A null parser result merges nothing and returns null.
	 */
	@Override
	protected Response<Building> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		Response<Building> result = null;
		try {
			String xmlString = new String(response.data, "UTF-8");
			List<Floor> floors = WfsParser.parseFeatureTypes(xmlString);
			CopyOnWriteArrayList<Floor> newList = new CopyOnWriteArrayList<Floor>();
			if (floors != null) {
				// The floors are merged before their features are requested, so every answer finds its floor.
				building.updateFloors(new CopyOnWriteArrayList<Floor>(floors));
				for (int i = 0; i < floors.size(); i++) {
					Floor floor = floors.get(i);
					new StringBuilder("Feature: ").append(floor.floorId).append(", ").append(floor.type);
					switch (floor.type) {
					case "rooms_at_floor":
						newList.add(floor);
						BuildingController.getInstance().queueEvent(this.building, floor.floorId, floor.type, true);
						break;
					case "beacon_complete":
						newList.add(floor);
						BuildingController.getInstance().queueEvent(this.building, floor.floorId, floor.type, true);
						break;
					case "event":
						newList.add(floor);
						BuildingController.getInstance().queueEvent(this.building, floor.floorId, floor.type, true);
						break;
					case "content_for_event":
						newList.add(floor);
						BuildingController.getInstance().queueEvent(this.building, floor.floorId, floor.type, true);
						break;
					case "outline":
						newList.add(floor);
						BuildingController.getInstance().queueEvent(this.building, floor.floorId, floor.type, false);
						break;
					default:
						newList.add(floor);
						break;
					}
				}
				result = Response.success(this.building, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Intentionally empty, because all work happens while parsing.
	 */
	@Override
	protected void deliverResponse(Object response) {

	}

}
