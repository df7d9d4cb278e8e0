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
			FloorLayers layerhashmap = floors.get(layer);
			if (layerhashmap != null) {
				if (layertype == 2) {
					return layerhashmap.typeTwoEntries.get(Integer.valueOf(
							index).intValue());
				} else if (layertype == 1) {
					return layerhashmap.typeOneEntries.get(Integer.valueOf(
							index).intValue());
				}
			}
		}
		return null;
	}

	/**
	 * Creates the layer's container on first use. Entries of any type other than 1 or 2 are
	 * dropped, though the container is still created.
	 */
	public void putEntry(int layer, int index, int layertype, ColorStyle res) {
		FloorLayers layerhashmap;
		if (floors.containsKey(layer)) {
			layerhashmap = floors.get(layer);
		} else {
			layerhashmap = new FloorLayers();
			floors.put(layer, layerhashmap);
		}
		if (layertype == 2)
			layerhashmap.typeTwoEntries.append(index, res);
		else if (layertype == 1)
			layerhashmap.typeOneEntries.append(index, res);

	}

}
