package de.dortario.android.mapbiq.model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.data.item.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Default bus stop instance used to render points on bus line route.
 */
public final class DefaultStop extends Building
{
	/**
	 * List of tags related to this item.
	 */
	public List<KeyValue> tags;
	
	/**
	 * Location relative to this item to mark it on map.
	 */
	public LatLng location;
	
	/**
	 * Stop item with its properties.
	 */
	public ItemShape query;
	
	/**
	 * Enabled flag, false at first.
	 */
	public boolean enabled;
	
	/**
	 * Creates a new default stop object.
	 */
	public DefaultStop()
	{
		// construct all data objects
		this.tags = new ArrayList<KeyValue>();
		this.location = null;
		this.enabled = false;
		// revision is inherited from Building and starts at 1 for every stop.
		this.revision = 1;
		
		// creates stop item and property
		this.query = new ItemShape(new Item("stop"));
		ArrayList<StringPair> properties = new ArrayList<StringPair>();
		properties.add(new StringPair("item_name", "Haltestelle"));
		// The stop item carries a single item_name property.
		this.query.item.setProperties(properties);
	}
	
	/**
	 * Returns a marker icon to use for this stop.
	 */
	public static BitmapDescriptor createIcon()
	{
		return BitmapDescriptorFactory.fromResource(R.drawable.bus_stop);
	}
	
	/**
	 * Creates the index with a single default entry.
	 */
	@Override
	public HashMap<String, Item> indexEvents()
	{
		HashMap<String, Item> events = new HashMap<String, Item>();
		// The single key maps to null, so callers reading its value get no item.
		events.put("default", null);
		return events;
	}
	
	@Override
	public String getLanguage()
	{
		// This matches the only key in the map returned by indexEvents.
		return "default";
	}
	
	/**
	 * Returns all events of the variant matching this language string.
	 * @param language Language flag to fetch events from the building.
	 * @return Always null, as this building has no content.
	 */
	@Override
	public ArrayList<Item> getEventContent(String language)
	{
		// this building does not support content
		return null;
	}
}
