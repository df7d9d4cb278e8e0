/*
 * Building model holding floors, per-language text stores and selection state. Floors arrive
 * through updateFloors, which adopts the first list and later merges into floors matched by id.
 * getEventContent relies on indexEvents, which scans floors typed "event" and keys each event item
 * by the last underscore-separated part of its ev_content. The found event's ev_content then names
 * the floor whose content_for_event items are returned and cached. Translations resolve through
 * the current language, then the "default" store, then a new empty store.
 */
package de.dortario.android.mapbiq.model;

import com.google.android.gms.maps.model.LatLngBounds;

import de.dortario.android.mapbiq.data.item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

public class Building implements Serializable {

	public String buildingName;
	public String address;
	public String title;
	public String city;
	public LatLngBounds bounds;
	public String buildingKey;
	public Floor selectedFloor = null;
	public Floor activeFloor = null;
	/**
	 * Maps a floor index to the suffix that matchesFloor looks for at the end of a floor id.
	 */
	public HashMap<Integer, String> floorMapping;
	private Hashtable<String, Hashtable<String, Floor>> floorsByLanguage = null;
	public int revision;
	public boolean loaded = false;
	public CopyOnWriteArrayList<Floor> floors;
	public Floor defaultFloor = null;
	/**
	 * Language code to text store; the constructor seeds a "default" entry.
	 */
	public HashMap<String, LocaleStore> translations = new HashMap<String, LocaleStore>();
	public transient String[] languages;
	public boolean ready = false;
	/**
	 * Key into translations, used by getCurrentTranslation.
	 */
	public String language = "default";
	public boolean editable = false;
	/**
	 * Event id to its content items. Only successful lookups are stored, so a missing floor is
	 * searched for again on every call.
	 */
	private transient HashMap<String, ArrayList<Item>> eventCache = new HashMap<String, ArrayList<Item>>();

	public Building() {
		translations.put("default", LocaleStore.create());
		revision = 0;
	}

	/**
	 * Returns null for a null id, an unknown event or a missing content floor. Example: with
	 * buildingKey "b7:main", an event whose ev_content is "ev_42" is indexed under "42".
	 * getEventContent("42") then looks for floor "b7:ev_42" and returns its content_for_event
	 * items.
	 */
	public ArrayList<Item> getEventContent(String eventId) {
		ArrayList<Item> rval = null;
		if (eventId == null)
			return null;

		if (eventCache.containsKey(eventId))
			return eventCache.get(eventId);

		// The whole index is rebuilt on every cache miss, scanning all event floors.
		HashMap<String, Item> index = indexEvents();
		String eventKey;
		Item event;
		if (index.containsKey(eventId))
			event = index.get(eventId);
		else
			event = null;

		if (event == null)
			return null;

		eventKey = event.getProperty("ev_content");

		// Only the part of buildingKey before the first colon is kept as the prefix.
		String floorId = (buildingKey.split(":")[0] + ":" + eventKey);

		Floor floor = findFloor(floorId);
		if (floor != null) {
			rval = floor.getItemsOfType("content_for_event");
			eventCache.put(eventId, rval);
		}
		return rval;
	}

	/**
	 * The first call adopts the given list itself. Later calls copy name, label, type and bounds
	 * onto the floor with the same id and merge items into it. The loop expects every incoming id
	 * to exist already and adds no new floors.
	 */
	public final void updateFloors(CopyOnWriteArrayList<Floor> newFloors) {
		if (floors == null)
			floors = newFloors;
		else {
			// merge into the floors that are already known
			for (Floor newFloor : newFloors) {
				Floor floor = findFloor(newFloor.floorId);
				floor.name = newFloor.name;
				floor.label = newFloor.label;
				floor.type = newFloor.type;
				floor.bounds = newFloor.bounds;
				floor.mergeItems(newFloor.items);
			}
		}
	}

	/**
	 * Events without ev_content go under a null key. When two events end in the same id, the later
	 * one wins.
	 */
	public HashMap<String, Item> indexEvents() {
		HashMap<String, Item> index = new HashMap<String, Item>();
		String id;

		for (Floor floor : floors) {
			if (floor.type != null && floor.type.equals("event")) {
				for (Item item : floor.getItemsOfType("event")) {
					id = item.getProperty("ev_content");
					if (id != null) {
						// Keeps only the text after the last underscore: "ev_42" becomes "42", and
						// text with no underscore stays whole.
						String[] fields = id.split("_");
						id = fields[fields.length - 1];
					}
					index.put(id, item);
				}
			}
		}
		return index;
	}

	/**
	 * Linear search by exact id that returns the first match, or null.
	 */
	public final Floor findFloor(String id) {
		Floor rval = null;
		for (Floor floor : floors) {
			if (floor.floorId.equals(id)) {
				rval = floor;
				break;
			}
		}
		return rval;
	}

	/**
	 * True only when the mapping has the index and the floor id ends with its suffix. For example,
	 * a mapping from 2 to "OG2" matches floor "b7:OG2".
	 */
	public final boolean matchesFloor(int index, Floor floor) {
		boolean rval = false;
		if (floorMapping == null)
			// the message is built but not logged
			new StringBuilder("Empty floor mapping for ").append(buildingName).append(".");
		else {
			if (floorMapping.containsKey(index))
				rval = floor.floorId.endsWith(floorMapping.get(index));
		}
		return rval;
	}

	/**
	 * Looks the key up in the current store. If it is absent, returns the entry stored under "en"
	 * in that same store, which may also be null.
	 */
	public final LocalizedText getTranslation(String key) {
		LocalizedText lt = getCurrentTranslation().getLocalization(key);
		if (lt == null) {
			lt = getCurrentTranslation().getLocalization("en");
		}
		return lt;
	}

	/**
	 * Tries the current language, then "default". The empty store created as a last resort is not
	 * put into translations.
	 */
	public final LocaleStore getCurrentTranslation() {
		String lang = getLanguage();
		LocaleStore rval = null;
		if (translations != null) {
			if (translations.containsKey(lang))
				rval = translations.get(lang);
			else if (translations.containsKey("default"))
				rval = translations.get("default");
		}
		if (rval == null)
			rval = LocaleStore.create();
		return rval;
	}

	public String getLanguage() {
		return language;
	}

}
