/*
 * Holds two index-to-ColorStyle maps, one per layer type, both created empty so callers can read
 * and append without null checks.
 */
package de.dortario.android.mapbiq;

import android.util.SparseArray;

/**
 * Represents a entry for the layer cache
 * 
 */
public final class FloorLayers {
	public SparseArray<ColorStyle> typeOneEntries = null;
	public SparseArray<ColorStyle> typeTwoEntries = null;

	public FloorLayers() {

		typeOneEntries = new SparseArray<ColorStyle>();
		typeTwoEntries = new SparseArray<ColorStyle>();

	}
}
