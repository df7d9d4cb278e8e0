package de.dortario.android.mapbiq;

import java.util.HashMap;

/**
 * The datamodel for storing and retrieving ColorStyle data per layer.
 */
public final class LayerCache {

	private HashMap<Integer, FloorLayers> floors = null;

	public LayerCache() {
		floors = new HashMap<Integer, FloorLayers>();
	}

	/**
	 * Returns the style for this layer, index and type, or null when the layer is unknown, the
	 * type is neither 1 nor 2, or no entry exists at that index.
	 */
	public ColorStyle getEntry(int layer, int index, int layertype) {
		if (floors.containsKey(layer)) {
			FloorLayers styles = floors.get(layer);
			if (styles != null) {
				if (layertype == 2) {
					return styles.typeTwoEntries.get(index);
				} else if (layertype == 1) {
					return styles.typeOneEntries.get(index);
				}
			}
		}
		return null;
	}

	/**
	 * Creates the layer's container on first use. Entries of any type other than 1 or 2 are
	 * dropped, though the container is still created.
	 */
	public void putEntry(int layer, int index, int layertype, ColorStyle style) {
		FloorLayers styles;
		if (floors.containsKey(layer)) {
			styles = floors.get(layer);
		} else {
			styles = new FloorLayers();
			floors.put(layer, styles);
		}
		if (layertype == 2)
			styles.typeTwoEntries.append(index, style);
		else if (layertype == 1)
			styles.typeOneEntries.append(index, style);

	}

}
