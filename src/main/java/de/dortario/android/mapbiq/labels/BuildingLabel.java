/*
 * Builds the display text for one Building: full and short text are the same string, made from the
 * building name. Its source ids hold only the building key.
 */
package de.dortario.android.mapbiq.labels;

import android.content.res.Resources;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.model.Building;

public final class BuildingLabel extends Label {

	private String fullText;
	private String shortText;
	private String key;
	private Building building;
		
	
	public BuildingLabel(Building building, Resources resources) {
		this.building = building;
		
		String stopPrefix = "";
		// Revision 1 selects the localized R.string.stop prefix. Any other revision leaves the
		// prefix empty, so both texts equal buildingName.
		if (building.revision == 1) stopPrefix = resources.getString(R.string.stop);
		this.fullText = stopPrefix + building.buildingName;
		this.shortText = stopPrefix + building.buildingName;
		this.key = Label.buildingKey(building);
	}
	
	@Override
	public final String getShortText() {
		return shortText;
	}
	
	@Override
	public final String getFullText() {
		return fullText;
	}
	@Override
	public final String[] getSourceIds() {
		return new String[] {building.buildingKey};
	}
	
	
	
}
