/*
 * Abstract base for map labels that expose full text, short text and source ids. Static helpers
 * build prefixed string keys for buildings, floors and rooms.
 */
package de.dortario.android.mapbiq.labels;

import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.data.item.Item;

public abstract class Label {
	
	public Label() {};
	
	public abstract String getFullText();
	public abstract String getShortText();
	public abstract String[] getSourceIds();
	public static String buildingKey(Building building) {
		return "building_" + building.buildingKey;
	}
	/**
	 * Example: buildingKey "B1" and floorId "f_2" give "layer_B1/f_2".
	 */
	public static String layerKey(Building building, Floor layer) {
		return "layer_" + building.buildingKey + "/" + layer.floorId;
	}
	public static String roomKey(Item room) {
		return "room_" + room.getItemId();
	}
	
}
