/*
 * Builds label text for one floor of a building from the building's name and title plus a floor
 * number cut from the floor id. Its source ids are the building key, then the floor id.
 */
package de.dortario.android.mapbiq.labels;

import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;

/**
 * Label for a {@link Floor} of a building.
 */
public final class LayerLabel extends Label {
	
	private String fullText;
	private String shortText;
	private String key;
	private Building building;
	private Floor layer;
	
	public LayerLabel(Building building, Floor layer) {
		this.layer = layer;
		this.building = building;
		
		String floorId = layer.floorId;
		// Takes the text after the last underscore, so "f_2" gives "2". An id with no underscore
		// makes lastIndexOf return -1, so the whole id is used.
		String floorNumber = floorId.substring(floorId.lastIndexOf("_") + 1, floorId.length());
		
		this.fullText = building.buildingName + " " + building.title + " " + floorNumber;
		this.shortText = building.buildingName + " " + floorNumber;
		this.key = Label.layerKey(building, layer);	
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
		return new String[] {building.buildingKey, layer.floorId};
	}
	
}
