/*
 * Parses a JSON text of buildings with the streaming javax.json parser, turning each object that
 * starts inside an array into a Building. Array events set and clear a flag, object events start
 * and finish a building, and each key name is remembered until the next string or number value
 * consumes it. String values fill buildingKey from "id" and city from "wfsurl". Numeric values
 * collect four bounds edges, which become a LatLngBounds once all four are seen.
 */
package de.dortario.android.mapbiq.parser;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.model.Building;

import java.io.StringReader;
import java.util.ArrayList;

import javax.json.spi.JsonProvider;
import javax.json.stream.JsonParser;

public final class BuildingParser {

	public static ArrayList<Building> parseBuildings(String inbound) {
		ArrayList<Building> buildings = new ArrayList<Building>();
		boolean inFeatureNode = false;
		Building building = null;
		String lastKeyName = null;

		// The four edges live across the whole loop and are reset only after a full set has formed
		// bounds, so the edges may arrive in any order.
		Double south = null, north = null, west = null, east = null;
		java.io.Reader reader = new StringReader(inbound);
		JsonParser parser = JsonProvider.provider().createParser(reader);
		JsonParser.Event event = null;
		while (parser.hasNext()) {
			event = parser.next();

			switch (event) {
			case START_ARRAY:
				inFeatureNode = true;
				break;
			case END_ARRAY:
				inFeatureNode = false;
				break;
			case START_OBJECT:
				if (inFeatureNode) {
					building = new Building();
				}
				break;
			case END_OBJECT:
				if (inFeatureNode) {
					buildings.add(building);
					building = null;

				}
				break;
			case KEY_NAME:
				if (building != null) {
					lastKeyName = parser.getString();
				}
				break;
			case VALUE_STRING:
				if (building != null && lastKeyName != null) {
					String nodeValue = parser.getString();

					if (lastKeyName.equals("id"))
						building.buildingKey = nodeValue;
					else if (lastKeyName.equals("wfsurl"))
						building.city = nodeValue;

					// Clearing the key means each key name is matched to at most one value.
					lastKeyName = null;
				}
				
				break;
			case VALUE_NUMBER:
				if (building != null && lastKeyName != null) {
					Double nodeValue = Double.valueOf(parser.getString());

					if (lastKeyName.equals("minlat"))
						south = nodeValue;
					else if (lastKeyName.equals("minlon"))
						west = nodeValue;
					else if (lastKeyName.equals("maxlat"))
						north = nodeValue;
					else if (lastKeyName.equals("maxlon"))
						east = nodeValue;

					if (south != null && north != null && east != null
							&& west != null) {
						building.bounds = new LatLngBounds(new LatLng(south,
								west), new LatLng(north, east));
						south = null;
						north = null;
						east = null;
						west = null;
					}

					lastKeyName = null;

				}
				break;
			default:
				break;
			} // end switch
		} // end while

		return buildings;
	}
}
