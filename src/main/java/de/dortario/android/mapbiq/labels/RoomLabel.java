/*
 * Builds label text for a room item on a floor. The short text joins the building title, the floor
 * number and the room name, optionally followed by a subtype description in parentheses. The full
 * text puts the building name in front of it. Source ids run building key, floor id, item id.
 */
package de.dortario.android.mapbiq.labels;

import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.LocalizedText;
import de.dortario.android.mapbiq.data.item.Item;

public final class RoomLabel extends Label {
	
	private String fullText;
	private String shortText;
	private String key;
	private Building building;
	private Item room;
	private Floor layer;
	
	public RoomLabel(Building building, Floor layer, Item room, String language) {
		this.building = building;
		this.layer = layer;
		this.room = room;
		
		LocalizedText translation = building.getTranslation(language);
		
		String floorId = layer.floorId;
		// The floor number is the text after the last underscore of the floor id, e.g. "f_3" gives
		// "3".
		String floorNumber = floorId.substring(floorId.lastIndexOf("_") + 1, floorId.length());
		
		String subtypeDescription = null;
		// The subtype lookup runs only for items with polygons that have a translation for the
		// requested language. The item_subtype property must parse as an integer, or
		// Integer.valueOf throws NumberFormatException.
		if (room.hasPolygons() && translation != null) {
			Integer subtypeCode = Integer.valueOf(room.getPropertyValue("item_subtype", building.getLanguage()));
			subtypeDescription = translation.getText(subtypeCode);
		}
		this.shortText = building.title + " " + floorNumber + " " + room.getItemName();
		if (subtypeDescription != null) shortText += " (" + subtypeDescription + ")";
		
		this.fullText = building.buildingName + " " + shortText;
		this.key = Label.roomKey(room);	
	}
	
	@Override
	public final String getFullText() {
		return fullText;
	}

	@Override
	public final String getShortText() {
		return shortText;
	}

	@Override
	public final String[] getSourceIds() {
		return new String[] {building.buildingKey, layer.floorId, room.getItemId()};
	}
	
	
}
