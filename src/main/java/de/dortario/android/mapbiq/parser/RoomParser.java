/*
 * Streams a JSON text with javax.json and builds one Detail per object that opens inside an array.
 * String values fill floor, building id and name; numeric values fill latitude, longitude, level
 * and weight. The inFeature flag tracks whether a room is open, and each key name waits until the
 * next value consumes it.
 */
package de.dortario.android.mapbiq.parser;

import de.dortario.android.mapbiq.data.item.Detail;

import java.io.StringReader;
import java.util.ArrayList;

import javax.json.spi.JsonProvider;
import javax.json.stream.JsonParser;

public final class RoomParser {
	
	public static ArrayList<Detail> parseRooms(String inbound) {
		
		ArrayList<Detail> rooms = new ArrayList<Detail>();
		boolean inFeatureNode = false, inFeature = false;
		String lastKeyName = null;
		Detail room = null;
		
		java.io.Reader reader = new StringReader(inbound);
		JsonParser parser = JsonProvider.provider().createParser(reader);
		
		while (parser.hasNext()) {
			
			JsonParser.Event event = parser.next();	
			
			switch(event) {
			
			case START_ARRAY:
				inFeatureNode = true;
				break;
			case END_ARRAY:
				inFeatureNode = false;
				break;
			case START_OBJECT:
				// Only an object that opens inside an array while no room is already open starts a
				// new Detail.
				if (inFeatureNode && !inFeature) {
					inFeature = true;
					room = new Detail();
				}
				break;
			case END_OBJECT:
				if (inFeatureNode && inFeature) {
					
					rooms.add(room);
					inFeature = false;
				}
				break;
			case KEY_NAME:
				if (inFeature) {
					lastKeyName = parser.getString();
				}
				break;
			case VALUE_STRING:
				String nodeValueString = parser.getString();
				if (inFeature) {
					if (lastKeyName.equals("floor")) room.setFloorNumber(nodeValueString); 
					else if (lastKeyName.equals("building")) room.setBuildingId(nodeValueString);
					else if (lastKeyName.equals("name")) room.setItemName(nodeValueString);
				}
				
				lastKeyName = null;
				break;
			case VALUE_NUMBER:
				if (inFeature) {
					Double nodeValueDouble = Double.valueOf(parser.getString());
					// The type number is truncated to int for level, e.g. 2.7 becomes 2, while
					// distanceToRoot is kept as a double in weight.
					if (lastKeyName.equals("lat")) room.latitude = nodeValueDouble; 
					else if (lastKeyName.equals("lon")) room.longitude = nodeValueDouble;
					else if (lastKeyName.equals("type")) room.level = nodeValueDouble.intValue();
					else if (lastKeyName.equals("distanceToRoot")) room.weight = nodeValueDouble.doubleValue();
					
					lastKeyName = null;
				} 
				break;
				default: break;
		
			} // end switch
		} // end while
		return rooms;
	}
}
