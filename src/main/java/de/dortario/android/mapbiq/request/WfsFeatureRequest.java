/*
 * Loads the features of one WFS type of a building and merges them into the building's floor of
 * that type. It then reports the parsed layer to the BuildingController. The parse step both
 * updates the building and keeps the parsed Floor in layerData. deliverResponse later reads
 * layerData together with layerName and the reload flag.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.parser.WfsParser;

import java.io.UnsupportedEncodingException;

/**
 * Requests the features of one WFS layer of a building and merges them into the matching floor.
 * 
 */
public final class WfsFeatureRequest extends com.android.volley.Request {

	private static String requestName = "GetWfsFeature";
	private boolean updateExisting = false;
	private Building building = null;
	private String typeName = null;
	private String layerName = null;
	private Floor layerData = null;
	private com.android.volley.Request.Priority priority = com.android.volley.Request.Priority.NORMAL;

	public WfsFeatureRequest(Building building, String typeName, String layerName, boolean reload) {
		// building.city serves as the WFS endpoint; for typeName T the query ends in
		// REQUEST=GetFeature&TYPENAME=T.
		super(building.city + "?&SERVICE=wfs&VERSION=2.0.0&REQUEST=GetFeature&TYPENAME=" + typeName,
				new RequestErrorListener(requestName));
		this.building = building;
		this.typeName = typeName;
		this.layerName = layerName;
		this.updateExisting = reload;

	}

	@Override
	protected Response<Building> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		Response<Building> result = null;
		try {
			String xmlString = new String(response.data, "UTF-8");
			Floor floor = WfsParser.parseFeatureType(xmlString, typeName, layerName);
			// The parser must return a Floor here, since its label and bounds are read without a
			// null check.
			new StringBuilder("BuildingServerLayer ").append(building.buildingKey).append(", layertype=").append(floor.label)
					.append(", bbox=").append(floor.bounds);
			Floor targetfloor = building.findFloor(typeName);
			// With no floor of this type nothing is merged, yet the parsed floor is still
			// delivered.
			if (targetfloor != null) {
				targetfloor.mergeItems(floor.items);
				targetfloor.bounds = floor.bounds;
				targetfloor.label = floor.label;
				targetfloor.visible = true;
			}
			// Volley calls deliverResponse only after a successful parse, so layerData is set when
			// it is read.
			this.layerData = floor;
			result = Response.success(this.building, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void deliverResponse(Object response) {
		Building building = (Building) response;
		BuildingController buildingController = BuildingController.getInstance();
		buildingController.handleEvent(building, layerData, layerName, updateExisting);
	}

	@Override
	public com.android.volley.Request.Priority getPriority() {
		return priority;
	}

}
