/*
 * Floor holding its items in a copy-on-write list, so lookups iterate over a snapshot while merges
 * append. Items are found by exact type string or by the item_id property. mergeItems appends
 * items with unseen ids and copies new data in place onto matching items through Item.copyFrom.
 */
package de.dortario.android.mapbiq.model;

import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class Floor implements Serializable {
	public String name;
	public String floorId;
	public String label;
	public Item mainItem;
	public String type;
	public CopyOnWriteArrayList<Item> items = new CopyOnWriteArrayList<Item>();
	public boolean visible = false;
	public LatLngBounds bounds;

	public final Item getMainItem() {
		return mainItem != null ? mainItem : null;
	}

	/**
	 * Returns a new list; the type comparison is exact and case-sensitive.
	 */
	public final ArrayList<Item> getItemsOfType(String type) {
		ArrayList<Item> rval = new ArrayList<Item>();
		for (Item item : items)
			if (item.type.equals(type))
				rval.add(item);
		return rval;
	}

	/**
	 * An incoming item without item_id never matches, because the equality check fails for a null
	 * id, so such items are always appended.
	 */
	public final void mergeItems(CopyOnWriteArrayList<Item> newItems) {
		for (Item newItem : newItems) {
			Item existing = findItemById(newItem.getProperty("item_id"));
			if (existing == null)
				items.add(newItem);
			else {
				existing.copyFrom(newItem);
			}
		}
	}

	/**
	 * Items lacking item_id are skipped, and the first item whose id equals referenceId is
	 * returned.
	 */
	public final Item findItemById(String referenceId) {
		Item rval = null;
		for (Item item : items)
			if (item.getProperty("item_id") != null
					&& item.getProperty("item_id").equals(referenceId)) {
				rval = item;
				break;
			}

		return rval;
	}

	/**
	 * The flag lives on the Item, so a throwaway wrapper is enough to clear it.
	 */
	public final void resetMainItemShape() {
		if (mainItem != null) {
			new ItemShape(mainItem).setFlagged(false);
		}
	}

}
