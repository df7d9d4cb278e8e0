/*
 * Wraps an Item to expose its shape state: flag and lock bits, map overlays, polygon hit testing
 * and a few numeric or display properties. It keeps no state of its own, so every wrapper on the
 * same item sees the same values. containsPoint first checks a bounding box, built lazily from all
 * polygon vertices and cached on the item. It then rejects points inside any hole and accepts
 * points inside any polygon, using an even-odd crossing test.
 */
package de.dortario.android.mapbiq.data.item;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;

public final class ItemShape implements Cloneable {

	public Item item;

	public ItemShape(Item item) {
		this.item = item;
	}

	public final void setFlagged(boolean value) {
		item.flagged = value;
	}

	public final void setLocked(boolean value) {
		item.locked = value;
	}

	/**
	 * Returns false when the item has no polygons. The box stays on the item, so later calls go
	 * straight to the contains check until setPolygons or copyFrom clears it.
	 */
	public final boolean containsPoint(LatLng point) {
		boolean inBounds;
		if (item.bounds == null) {
			LatLngBounds.Builder builder = LatLngBounds.builder();
			if (item.polygons != null && item.polygons.size() > 0) {
				for (LatLng[] polygon : item.polygons) {
					for (LatLng vertex : polygon) {
						// West is NaN until the first vertex sets both east and west. South and
						// north simply widen with min and max.
						builder.south = Math.min(builder.south, vertex.latitude);
						builder.north = Math.max(builder.north, vertex.latitude);
						double lng = vertex.longitude;
						if (Double.isNaN(builder.west)) {
							builder.west = lng;
							builder.east = lng;
						} else if (!(builder.west <= builder.east
								? builder.west <= lng && lng <= builder.east
								: builder.west <= lng || lng <= builder.east)) {
							// The longitude lies outside the current span, which wraps across the
							// antimeridian when west is greater than east. The edge with the
							// smaller move in degrees is pushed out to include it.
							if (LatLngBounds.degreesWest(builder.west, lng) < LatLngBounds
									.degreesEast(builder.east, lng)) {
								builder.west = lng;
							} else {
								builder.east = lng;
							}
						}
					}
					// bounding box of the polygons, kept on the item
					Preconditions.checkState(!Double.isNaN(builder.west), "no included points");
					// The box is rebuilt after each polygon from the shared builder, so after the
					// last polygon it spans every vertex. checkState throws IllegalStateException
					// if no vertex has been seen yet, as when the first array is empty.
					item.bounds = new LatLngBounds(new LatLng(builder.south, builder.west),
							new LatLng(builder.north, builder.east));
				}
				inBounds = item.bounds.contains(point);
			} else {
				inBounds = false;
			}
		} else {
			inBounds = item.bounds.contains(point);
		}

		// Holes are tested first, so a point in a hole counts as outside even when it also lies
		// inside an outer polygon.
		if (inBounds) {
			if (item.hasHoles()) {
				for (LatLng[] hole : item.holes) {
					if (isInsidePolygon(hole, point))
						return false;
				}
			}
			for (LatLng[] polygon : item.polygons) {
				if (isInsidePolygon(polygon, point))
					return true;
			}
		}
		return false;
	}

	/**
	 * Even-odd test that treats longitude as x and latitude as y, with no wrap handling. Each edge
	 * whose latitudes straddle the point and whose crossing lies east of it flips the result, and
	 * the straddle check keeps the division away from equal latitudes. Example: for corners
	 * (0,0),(0,10),(10,10),(10,0) and the point (5,5), only the edge from (10,10) to (0,10)
	 * crosses east of the point (at longitude 10), so one flip gives true.
	 */
	private static boolean isInsidePolygon(LatLng[] ngon, LatLng point) {
		boolean res = false;
		// j trails i by one and starts at the last vertex, so the closing edge from the last
		// vertex to the first is included.
		for (int i = 0, j = ngon.length - 1; i < ngon.length; j = i++) {
			if ((ngon[i].latitude > point.latitude) != (ngon[j].latitude > point.latitude)
					&& (point.longitude < (ngon[j].longitude - ngon[i].longitude)
							* (point.latitude - ngon[i].latitude)
							/ (ngon[j].latitude - ngon[i].latitude) + ngon[i].longitude)) {
				res = !res;
			}
		}

		return res;
	}

	/**
	 * The overlay list is created on first use.
	 */
	public final void addOverlay(Polygon lineOverlay) {
		if (item.overlays == null)
			item.overlays = new ArrayList<Polygon>();
		item.overlays.add(lineOverlay);
	}

	public final boolean isFlagged() {
		return item.flagged;
	}

	public final boolean isLocked() {
		return item.locked;
	}

	public final ArrayList<LatLng[]> getPolygons() {
		return item.polygons;
	}

	public final ArrayList<LatLng[]> getHoles() {
		return item.holes;
	}

	public final ArrayList<Polygon> getOverlays() {
		return item.overlays;
	}

	/**
	 * Removes each overlay from the map through its delegate, wrapping RemoteException in the
	 * unchecked RuntimeRemoteException. It then drops the list and clears the lock. If any removal
	 * throws, the list and the lock are left as they were.
	 */
	public final void clearOverlays() {
		if (item.overlays == null)
			return;

		for (Polygon overlay : item.overlays) {
			try {
				overlay.delegate.remove();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}
		item.overlays = null;
		item.locked = false;
	}

	/**
	 * Prefers bp_usagecode, then item_subtype, and the text must parse as an integer. Missing or
	 * non-numeric values give -1; for example "12" gives 12 and "A3" gives -1.
	 */
	public final int getUsageCode(String locale) {
		String usageCode = item.getPropertyValue("bp_usagecode", locale);
		if (usageCode == null)
			usageCode = item.getPropertyValue("item_subtype", locale);
		try {
			return (usageCode != null) ? Integer.valueOf(usageCode) : -1;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Parses item_type the same way: absent or non-integer text yields -1.
	 */
	public final int getItemType(String locale) {
		String itemType = item.getPropertyValue("item_type", locale);
		try {
			return (itemType != null) ? Integer.valueOf(itemType) : -1;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Reads base properties only. With an alias the result is the alias followed by the name in
	 * parentheses, such as "Lobby (E01)"; without one it is just the name.
	 */
	public final String getDisplayName() {
		String title = item.getProperty("item_name"), aliasName = item
				.getProperty("bp_aliasname");
		title = (aliasName != null) ? aliasName + " (" + title + ")" : title;
		return title;
	}
}
