/*
 * Map feature model with a key/value property list, optional per-locale Catalog overrides, a
 * position, and outer polygons with holes. Property reads go through getPropertyValue, which tries
 * the locale catalog before the base list. The setters for name, building id and floor number all
 * go through setProperty, which appends the new pair after removing the stored one. Shape state
 * such as the bounds cache, flags and map overlays lives here in protected fields that ItemShape
 * reads and writes. Transient fields come back false or null after Java deserialization, because
 * no Item constructor runs then.
 */
package de.dortario.android.mapbiq.data.item;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;

import de.dortario.android.mapbiq.model.StringPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class Item implements Serializable, Cloneable {
	protected transient boolean flagged = false, locked = false;
	/**
	 * Each array is one ring of vertices. ItemShape.containsPoint cuts the holes out of the outer
	 * polygons, and null means the item has none.
	 */
	protected ArrayList<LatLng[]> polygons = null, holes = null;
	/**
	 * Box around all polygon vertices, built on the first containsPoint call and cleared whenever
	 * the polygons are replaced.
	 */
	protected LatLngBounds bounds;
	protected transient ArrayList<Polygon> overlays = null;
	/**
	 * Base key/value pairs; getPropertyValue falls back to these when no locale catalog supplies a
	 * value.
	 */
	protected ArrayList<StringPair> properties;
	/**
	 * Transient, so it is null after deserialization. getPropertyValue and hasAttributeSet check
	 * for that, and putAttributeSet makes it anew.
	 */
	public transient HashMap<String, Catalog> attributeSets = new HashMap<String, Catalog>();
	/**
	 * NaN marks an unset position; setLocation and copyFrom always write both coordinates
	 * together.
	 */
	public double latitude = Double.NaN;
	public double longitude = Double.NaN;
	private transient boolean initialized = false;
	public String type;

	/**
	 * Floor.getItemsOfType matches this type string exactly.
	 */
	public Item(String type) {
		if (properties == null)
			properties = new ArrayList<StringPair>();
		this.type = type;
	}

	public Item() {
		if (properties == null)
			properties = new ArrayList<StringPair>();
		this.type = "default";
	}

	/**
	 * The polygon, hole and property lists are shared with the source, not copied. The cached
	 * bounds are dropped, so the next hit test builds them from the new polygons.
	 */
	public final void copyFrom(Item item) {
		// The position is copied only when the source has both coordinates. Otherwise
		// setLocation(null) leaves this item's position unchanged.
		LatLng pos = (!Double.isNaN(item.latitude) && !Double.isNaN(item.longitude)) ? new LatLng(
				item.latitude, item.longitude)
				: null;
		setLocation(pos);
		setProperty("ili_buildingid", (item.getPropertyValue("ili_buildingid",
				null)));
		setProperty("ili_floornr", (item.getPropertyValue("ili_floornr", null)));

		this.polygons = item.polygons;
		this.bounds = null;
		this.holes = item.holes;
		this.properties = item.properties;
	}

	/**
	 * A null position is ignored, so this method never clears an existing location.
	 */
	public final void setLocation(LatLng pos) {
		if (pos != null) {
			this.latitude = pos.latitude;
			this.longitude = pos.longitude;
		}
	}

	/**
	 * Passes no locale, so locale catalogs are skipped and only the base list is read.
	 */
	public final String getItemId() {
		return getPropertyValue("item_id", null);
	}

	public final void setItemName(String name) {
		setProperty("item_name", name);
	}

	/**
	 * Dropping the cached bounds makes containsPoint rebuild the box from the new vertices.
	 */
	public final void setPolygons(ArrayList<LatLng[]> points) {
		polygons = points;
		bounds = null;
	}

	public final String getItemName() {
		return getPropertyValue("item_name", null);
	}

	/**
	 * Holes take no part in the cached bounds, so the bounds stay valid here.
	 */
	public final void setHoles(ArrayList<LatLng[]> holes) {
		this.holes = holes;
	}

	public final void setBuildingId(String buildingId) {
		setProperty("ili_buildingid", buildingId);
	}

	public final void setFloorNumber(String floor) {
		setProperty("ili_floornr", floor);
	}

	/**
	 * A later call with the same locale replaces the earlier catalog.
	 */
	public final void putAttributeSet(String locale, Catalog catalog) {
		if (attributeSets == null)
			attributeSets = new HashMap<String, Catalog>();
		attributeSets.put(locale, catalog);
	}

	/**
	 * When the key already has a value, the new pair briefly carries that stored value so remove
	 * can match the stored entry, and then it takes the new value. The new pair is always
	 * appended, so a replaced key moves to the end of the list.
	 */
	private void setProperty(String name, String value) {
		String valueReserve = getPropertyValue(name, null);
		StringPair prop = new StringPair(name, value);
		if (valueReserve != null) {
			prop.value = valueReserve;
			properties.remove(prop);
			prop.value = value;
		}
		properties.add(prop);
	}

	/**
	 * The list is assigned as given, so the caller and this item share it.
	 */
	public final void setProperties(ArrayList<StringPair> props) {
		properties = props;
	}

	public final boolean hasHoles() {
		return holes != null;
	}

	public final boolean hasPolygons() {
		return polygons != null;
	}

	public final String getProperty(String name) {
		return getPropertyValue(name, null);
	}

	/**
	 * The key match ignores case and the first match wins. A catalog pair whose value is null also
	 * falls through to the base list. Example: with a "de" catalog holding ITEM_NAME=Halle, the
	 * call ("item_name", "de") returns Halle, while a null locale returns the base item_name.
	 */
	public final String getPropertyValue(String key, String locale) {
		String value = null;
		if (locale != null
				&& attributeSets != null
				&& attributeSets.containsKey(locale)) {
			Catalog catalog = attributeSets.get(locale);
			if (catalog.properties != null) {
				for (ListIterator<StringPair> it = catalog.properties
						.listIterator(); it.hasNext();) {
					StringPair prop = it.next();
					if (prop.key.equalsIgnoreCase(key)) {
						value = prop.value;
						break;
					}
				}
			}
		}

		if (value == null && properties != null) {
			for (ListIterator<StringPair> it = properties.listIterator(); it
					.hasNext();) {
				StringPair prop = it.next();
				if (prop.key.equalsIgnoreCase(key)) {
					value = prop.value;
					break;
				}
			}
		}

		return value;
	}

	public final boolean hasAttributeSet(String locale) {
		return attributeSets != null && attributeSets.containsKey(locale);
	}
}
