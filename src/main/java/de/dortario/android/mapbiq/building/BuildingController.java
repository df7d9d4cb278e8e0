/*
 * Holds the shared registry of buildings and the label index built from them, and turns buildings,
 * floors, items and map markers into StopRecord targets to centre on. Loaded responses reach
 * handleEvent, which updates building state, draws through the activity and restarts the index
 * build, while the static helpers queue requests on NetworkManager. startCacheBuild cancels any
 * running CacheBuildTask, starts a new one and records lastStartTime. The task fills cachedItems
 * off the UI thread; when it finishes it records lastFinishTime and schedules a DelayTask, which
 * tells the progress listener the index is ready. activity must be set before any instance method
 * that draws, reads resources or builds the index.
 */
package de.dortario.android.mapbiq.building;

import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import de.dortario.android.mapbiq.LayerCache;
import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.ColorStyle;
import de.dortario.android.mapbiq.request.BoundsRequest;
import de.dortario.android.mapbiq.request.BuildingConfigRequest;
import de.dortario.android.mapbiq.request.DeparturesRequest;
import de.dortario.android.mapbiq.request.StationsRequest;
import de.dortario.android.mapbiq.request.WfsCapabilitiesRequest;
import de.dortario.android.mapbiq.request.WfsFeatureRequest;
import de.dortario.android.mapbiq.data.item.Catalog;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.labels.BuildingLabel;
import de.dortario.android.mapbiq.labels.Label;
import de.dortario.android.mapbiq.labels.LayerLabel;
import de.dortario.android.mapbiq.labels.RoomLabel;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.model.Translation;
import de.dortario.android.mapbiq.parser.ContentSourceParser;
import de.dortario.android.mapbiq.parser.DetailsParser;
import de.dortario.android.mapbiq.parser.FloorMapParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BuildingController {

	private static String TAG="BuildingController";

	public MapActivity activity;

	/**
	 * Created on the first getInstance call and shared from then on; the null check is not
	 * synchronized.
	 */
	private static BuildingController instance;

	private NetworkManager eventBus = null;

    /**
     * Search index of labels keyed by Label.buildingKey, layerKey and roomKey. Each build
     * overwrites entries with the same key, and nothing in this class removes entries.
     */
    public ConcurrentHashMap<String, Label> cachedItems = new ConcurrentHashMap<>();

	/**
	 * Registry of loaded buildings by key; getBuilding, getBuildings, findBuildingAt and the cache
	 * build all read it.
	 */
	public ConcurrentHashMap<String,Building> buildings = new ConcurrentHashMap<>();

	public TreeMap<String,Building> sortedBuildings = new TreeMap<>();

	public CacheBuildTask cacheTask;

	public IndexProgressListener progressListener = null;

	public OfflineStorage storage;

	/**
	 * Wall-clock time of the latest startCacheBuild. DelayTask compares it with lastFinishTime to
	 * tell whether a newer build is still running.
	 */
	private long lastStartTime = 0;

	/**
	 * At most one pending ready notification; each build that finishes replaces it.
	 */
	private DelayTask delayTask = null;

	/**
	 * Set only when a build completes normally. A cancelled AsyncTask never reaches onPostExecute,
	 * so cancelled builds leave this value unchanged.
	 */
	private long lastFinishTime = 0;

	public static BuildingController getInstance() {

		if(instance==null)
			instance = new BuildingController();

		return instance;
	}

	/**
	 * Returns the room or beacon on the default floor whose polygon contains the point, or null.
	 * Items are tested in list order, and each containing item whose style z-index is positive
	 * replaces the earlier match, so the last one wins. Items without a style count as z-index 1.
	 * Beacons are tested afterwards, so they take precedence over rooms. The floor's previous
	 * highlight is cleared, and the result is flagged and stored as floor.mainItem.
	 */
	public static Item findRoomAt(LatLng geometry, Building building) {

		ArrayList<Item> matching = null;
		Item match = null;
		Floor floor = building.defaultFloor;

		if(floor!=null){

			String lang = building.getLanguage();
			LayerCache layerCache = building.getCurrentTranslation().app;

			for(Item item:floor.items){

				if(item.hasPolygons()){

					ItemShape shape = new ItemShape(item);
					if(shape.containsPoint(geometry)){
						float compare=0;
						ColorStyle style = layerCache.getEntry(shape.getItemType(lang), shape.getUsageCode(lang),1);
						if(style!=null)
							compare = style.zIndex;
						else compare = 1;
						// Float.MIN_VALUE is the smallest positive float, so a z-index of zero or
						// below never selects the item.
						if(compare>Float.MIN_VALUE)
							match = shape.item;
					}
				}
			}

			// check if there are indoor-beacons there
			if(building.defaultFloor!=null){
				matching = new ArrayList<>();
				// listBeacons collects beacons from every beacon floor, so they are narrowed here
				// to those whose ili_floornr matches the default floor.
				List<Item> beacons = BuildingController.listBeacons(building);
				for(Item beacon:beacons){
					String floorNr = beacon.getProperty("ili_floornr");
					if(floorNr!=null && building.matchesFloor(Integer.parseInt(floorNr), building.defaultFloor))
						matching.add(beacon);
				}
			}

			for (Item beacon : matching) {
				ItemShape shape = new ItemShape(beacon);
				if (shape.containsPoint(geometry) && beacon.hasPolygons()) {
					float compare = 0;
					ColorStyle style = layerCache.getEntry(shape.getItemType(lang), shape.getUsageCode(lang), 1);
					if (style != null)
						compare = style.zIndex;
					else compare = 1;
					if (compare > Float.MIN_VALUE)
						match = shape.item;
				}
			}

			// Runs even when nothing matched, so a tap outside every shape removes the previous
			// highlight.
			floor.resetMainItemShape();
			if(match!=null) {
				new ItemShape(match).setFlagged(true);
				floor.mainItem = match;
			}
        }

        return match;
    }

	/**
	 * Returns the item's detail catalog for a language, parsing and caching it on first use.
	 * Without a cached set, the first content item whose ct_refid equals the item's item_id
	 * supplies ct_source. Returns null when there is no content for the language, when no content
	 * item refers to the item, or when the referring item has no source; in each of these cases
	 * nothing is cached.
	 */
	public static Catalog resolveRoomSource(String lang, Building building, Item match) {

		Catalog attrSet = null;

		if(match.hasAttributeSet(lang)) {
			if(match.attributeSets.containsKey(lang))
				attrSet = match.attributeSets.get(lang);
		}
		else{
			ArrayList<Item> content = building.getEventContent(lang);
			if(content!=null) {
				for (Item item : content) {
					String refId = item.getProperty("ct_refid");
					if (!refId.equals(match.getProperty("item_id")))
						continue;
					else {
						String contentSource = item.getProperty("ct_source");
						if (contentSource != null) {
							DetailsParser detailsParser = new DetailsParser();
							attrSet = detailsParser.parseDetails(contentSource);
							match.putAttributeSet(lang, attrSet);
						}
						break;
					}
				}
			}
		}
		return attrSet;
	}

	/* returns a StopRecord for centring on the building */

	public static StopRecord createBuildingInfo(Building building) {

		StopRecord targetItem = new StopRecord();

		// The floor id serves as the city. Its part after the first colon, upper-cased, starts the
		// code; for example, floorId "site:lib_0" with buildingName "Main" gives "LIB_0Main". An
		// id without a colon is used whole.
		String city = building.defaultFloor.floorId;
		targetItem.city = city;
		targetItem.name = building.buildingKey;

		// The address is set only when the key contains a colon; for example, "A:B" gives "A".
		String[] keyParts = building.buildingKey.split(":");
		if(keyParts!=null && keyParts.length>1)
			targetItem.address = keyParts[0];

		// Type code 10 marks building records; item records use 30, marker records 20 and floor
		// records 50.
		targetItem.type = 10;
		targetItem.latitude = building.bounds.getCenter().latitude;
		targetItem.longitude = building.bounds.getCenter().longitude;

		targetItem.code = city.substring(city.indexOf(":")+1, city.length()).toUpperCase()+building.buildingName;

		return targetItem;
	}

	/* returns a StopRecord for centring on an Item (Room, Beacon etc.) */
	public static StopRecord createItemInfo(Building building, Floor floor, String itemId) {

		// Centres on the bounds of the item's polygon points when the item exists; otherwise it
		// falls back to a floor record.
		StopRecord targetItem;
		Item item = floor.findItemById(itemId);
		if(item!=null){
			targetItem = new StopRecord();
			// The extremes start at zero, and the first point seeds all four while west and south
			// are still zero. An item without polygons keeps all four at zero, so its record is
			// centred on (0,0).
			double t_north=0, t_south=0, t_east=0, t_west = 0;

			if(item.hasPolygons()) {
				ItemShape shape = new ItemShape(item);
				ArrayList<LatLng[]> polygons = shape.getPolygons();
				if(polygons!=null){
					for(LatLng[] polygon:polygons){
						t_north=t_south=t_east=t_west=0;
						for (LatLng p : polygon) {
							if (t_west == 0 && t_south == 0) {
								t_west = t_east = p.longitude;
								t_south = t_north = p.latitude;
							}
							if (p.longitude < t_west)
								t_west = p.longitude;
							if (p.longitude > t_east)
								t_east = p.longitude;
							if (p.latitude < t_south)
								t_south = p.latitude;
							if (p.latitude > t_north)
								t_north = p.latitude;
						}
					}
				}
			}
			LatLngBounds roomBound = new LatLngBounds(new LatLng(t_south, t_west), new LatLng(t_north, t_east));

			LatLng roomCenter = roomBound.getCenter();
			String city = floor.floorId;
			targetItem.name = itemId;
			targetItem.city = floor.floorId;
			targetItem.latitude = roomCenter.latitude;
			targetItem.longitude = roomCenter.longitude;
			targetItem.type = 30;
			targetItem.address = building.buildingKey.substring(0,building.buildingKey.indexOf(":"));
			// The code joins the floor id after its first colon and the item_name, both
			// upper-cased, with an underscore; for example, "site:lib_0" and "r12" give
			// "LIB_0_R12".
			targetItem.code = city.substring(city.indexOf(":")+1, city.length()).toUpperCase()+"_"+item.getProperty("item_name").toUpperCase();

		}
		else targetItem = createFloorInfo(floor, itemId);

		return targetItem;
	}

	/**
	 * Builds a floor-level record. Without floor.bounds, latitude and longitude are left unset.
	 */
	public static StopRecord createFloorInfo(Floor floor, String itemId) {

		StopRecord targetItem = new StopRecord();
		String city = floor.floorId;
		targetItem.name = itemId;
		targetItem.city = city;
		targetItem.type = 50;
		if(floor.bounds!=null) {
			targetItem.latitude = floor.bounds.getCenter().latitude;
			targetItem.longitude = floor.bounds.getCenter().longitude;
		}
		targetItem.code = city.substring(city.indexOf(":")+1, city.length()).toUpperCase();

		return targetItem;
	}

	public static Floor getFloor(Building building, String floorName) {

		return building.findFloor(floorName);
	}

	/**
	 * Gathers items of type beacon_complete, looking only on floors whose label starts with
	 * "beacon"; floors without a label are skipped.
	 */
	public static List<Item> listBeacons(Building building) {

		ArrayList<Item> beacons = new ArrayList<>();
		for(Floor f:building.floors){
			if(f.label != null && f.label.startsWith("beacon")){
				for(Item item:f.items){
					if(item.type.equals("beacon_complete"))
						beacons.add(item);
				}
			}
		}
		return beacons;
	}

	/**
	 * Waits 500 ms off the UI thread, then reports connected. It reports only if the latest build
	 * finished after the latest start, or within the same millisecond, meaning no newer build is
	 * pending.
	 */
	private final class DelayTask extends AsyncTask<Object, Object, Boolean> {

        public DelayTask() {}

		private Boolean waitHalfSecond(){
			try {
	            synchronized (this) {
	               // Waits on the task's own monitor for up to 500 ms. cancel(true) interrupts the
	               // wait, and true is still returned, but a cancelled task never runs
	               // onPostExecute.
	               this.wait(500);
	            }
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}

        @Override
        protected Boolean doInBackground(Object... params) {
           return waitHalfSecond();
        }

        @Override
        protected void onPostExecute(Boolean result) {

        	// Clearing the field lets the next finished build start a fresh delay without
        	// cancelling anything.
        	delayTask=null;
        	if(progressListener!=null && lastStartTime <= lastFinishTime)
            	progressListener.onIndexReady();
        }
    }

	/**
	 * Creates a Label for each building, for each floor whose level part contains a digit, and for
	 * each item on those floors, and stores them in the shared cachedItems map. isCancelled is
	 * checked before every building, floor and item, so a newer startCacheBuild stops this task
	 * early with a null result.
	 */
	public final class CacheBuildTask extends AsyncTask<Object, Object, ConcurrentHashMap<String, Label>> {

        IndexProgressListener listener = null;
		String lang;

		public CacheBuildTask(String locale,IndexProgressListener callback) {
			this.lang = locale;
			this.listener = callback;
        }

		@Override
        protected ConcurrentHashMap<String, Label> doInBackground(Object... params) {

            for(Building building:buildings.values()){

            	if(isCancelled())
					return null;

				String key = Label.buildingKey(building);
				Label buildingLabel = new BuildingLabel(building,activity.getResources());
				cachedItems.put(key, buildingLabel);

				CopyOnWriteArrayList<Floor> floors = building.floors;

                if(floors!=null){

                    for(Floor floor:floors){

						if(isCancelled())
							return null;

                        String floorId = floor.floorId;
                        // The level is the text after the last underscore. "lib_2" gives "2" and
                        // is indexed; "lib_outline" has no digit, so the floor and its items are
                        // skipped.
                        String floorLevel = floorId.substring(floorId.lastIndexOf("_") + 1, floorId.length());
                        if(floorLevel.matches(".*\\d.*")){

							key = Label.layerKey(building, floor);
							Label floorLabel = new LayerLabel(building, floor);
							cachedItems.put(key, floorLabel);

                            for(Item item:floor.items){

								if(isCancelled())
									return null;

								if(item==null)
									continue;

                                key = Label.roomKey(item);
								Label roomLabel = new RoomLabel(building,floor,item,lang);
								cachedItems.put(key, roomLabel);
                            }
                        }
                    }

                }
            }
			return cachedItems;
        }
        @Override
        protected void onPostExecute(ConcurrentHashMap<String, Label> result) {

        	// Cancels a pending delay from an earlier build and replaces it, so the 500 ms wait
        	// restarts from the latest finish and only one ready notification fires.
        	if(delayTask==null){
        	    delayTask = new DelayTask();
        	    delayTask.execute();
        	}
        	else{
        		delayTask.cancel(true);
        		delayTask = new DelayTask();
        		delayTask.execute();
        	}
        	// Set right after the delay starts, well before it ends, so DelayTask compares against
        	// this time.
        	lastFinishTime = System.currentTimeMillis();
        }
    }

	/**
	 * Returns the first building, in map iteration order, whose selected floor's shape contains
	 * the point, or null. Buildings without a selected floor are skipped.
	 */
	public final Building findBuildingAt(LatLng geometry) {

		Building match = null;

        for(Building building:getBuildings()){
            Floor floor = building.selectedFloor;
			if(floor != null) {
				boolean inside = false;
				// only the first item with polygons is tested
				for (Item item : floor.items) {
					if (!item.hasPolygons())
						continue;
					else {
						ItemShape shape = new ItemShape(item);
						inside = shape.containsPoint(geometry);
					}
					break;
				}
				if (inside) {
					match = building;
					break;
				}
			}
        }
        return match;
    }

	/**
	 * Returns null for an unknown key.
	 */
	public final Building getBuilding(String buildingKey) {
		
		Building building = null;
		if(buildings.containsKey(buildingKey))
			building = buildings.get(buildingKey);
		
		return building; 
	}

	/**
	 * Adds a pin with the stop icon at the stop's location, titled with its building key, to the
	 * activity's map.
	 */
	public final void addMarker(DefaultStop defaultStopInfo) {

		GoogleMap map = activity.map;
		MarkerOptions markerTarget = new MarkerOptions();
		markerTarget.icon = DefaultStop.createIcon();
		MarkerOptions positioned = markerTarget.position(defaultStopInfo.location);
		positioned.title = defaultStopInfo.buildingKey;
        map.addMarker(positioned.a());
	}

	/**
	 * Type code 20 marks marker records; the name and the address both carry the building key.
	 */
	public static StopRecord createMarkerInfo(DefaultStop defaultStop) {
		
		StopRecord targetMarker = new StopRecord();
		
		targetMarker.address = defaultStop.buildingKey;
		targetMarker.name = defaultStop.buildingKey;
		targetMarker.code = defaultStop.buildingName;
		targetMarker.type = 20;
		targetMarker.latitude = defaultStop.location.latitude;
		targetMarker.longitude = defaultStop.location.longitude;
		
		return targetMarker;
	}

	/**
	 * Queues a WFS feature request and returns true. Returns false, without queuing, when the
	 * building or the type name is null.
	 */
	public static boolean queueEvent(Building building, String typeName, String selectedView, boolean reload) {

		boolean ready = false;

		if (building != null && typeName != null) {
			WfsFeatureRequest eventRequest = new WfsFeatureRequest(building, typeName, selectedView, reload);
            NetworkManager.getInstance().addToRequestQueue(eventRequest);
			ready = true;
		}

		return ready;
	}

	/**
	 * Applies a loaded response to the building according to its event type; nothing happens when
	 * the building or the floor is null.
	 */
	public final void handleEvent(Building building, Floor floor, String eventtype, boolean getFullContent) {

		if(building!=null && floor!=null) {
			switch (eventtype) {
				case "rooms_at_floor":
					startCacheBuild();
					if (!getFullContent)
						activity.drawBuilding(building);
					break;
				case "outline":
					if (building.selectedFloor == null)
						building.selectedFloor = floor;
					CopyOnWriteArrayList<Item> outlines = floor.items;
					// Metadata is read only when the floor holds exactly one item and that item
					// has type outline. In every case the building is marked editable, drawn and
					// re-indexed.
					if (outlines.size() == 1) {
						Item outline = outlines.get(0);
						if (outline.type.equals("outline")) {
							FloorMapParser parser = new FloorMapParser();
							building.floorMapping = parser.parse(outline.getProperty("bs_floorlist"));
							building.title = outline.getProperty("bs_shortname");
							building.buildingName = outline.getProperty("item_name");
							building.address = outline.getProperty("bs_address");
						}
					}
					building.editable = true;
					activity.drawBuilding(building);
					startCacheBuild();
					break;
				case "doors":
					floor.type = eventtype;
					if (floor != null)
						building.activeFloor = floor;
					break;
				case "event":
					// Each event item's ev_config is parsed into a Translation, and one config
					// request is queued per item.
					List<Item> events = floor.getItemsOfType("event");
					for (Item item : events) {
						String configUrl = item.getProperty("ev_config");
						ContentSourceParser contentSourceParser = new ContentSourceParser();
						Translation config = contentSourceParser.parseContentSource(configUrl);
						String configStatus = item.getProperty("item_name");
						configStatus.equals("default");
						NetworkManager.getInstance().addToRequestQueue(new BuildingConfigRequest(building, floor, config));
					}
					break;
				case "config_loaded":
					building.ready = true;
					loadContent(building);
					activity.drawBuilding(building);
					break;
				case "content_for_event":
					loadContent(building);
					activity.drawBuilding(building);
					startCacheBuild();
					break;
				case "beacon_complete":
					activity.drawBuilding(building);
					break;
				default:
					// Other event types redraw only when full content was not requested and the
					// selected floor is visible.
					if (!getFullContent) {
						if (building.selectedFloor.visible == true)
							activity.drawBuilding(building);
					}
					break;
			}
		}
	}

	public static void showMarkerInfo(DefaultStop defaultStopInfo, FragmentManager fm) {
		
		DeparturesRequest markerInfoRequest = new DeparturesRequest(defaultStopInfo, fm);
		NetworkManager.getInstance().addToRequestQueue(markerInfoRequest);
	}

	public static void sendBuildingUpdate(Building building) {

		WfsCapabilitiesRequest buildingUpdateRequest = new WfsCapabilitiesRequest(building);
		NetworkManager.getInstance().addToRequestQueue(buildingUpdateRequest);
	}

	/**
	 * Asks the directory server for buildings within the visible map bounds; the server URL comes
	 * from string resources.
	 */
	public final void requestDirectory() {

		Resources res = activity.getResources();
		String directoryServerUrl = res.getString(R.string.directory_server_url_new);
		BoundsRequest directoryRequest = new BoundsRequest(activity.getMapBounds(), directoryServerUrl);
		NetworkManager.getInstance().addToRequestQueue(directoryRequest);

		// and the transit stations
		if(activity.map.getCameraPosition().zoom > 16.0F) {
			StationsRequest stationsRequest = new StationsRequest(activity.getMapBounds());
			NetworkManager.getInstance().addToRequestQueue(stationsRequest);
		}
	}

	/**
	 * Returns the map's live values view, so iteration can see concurrent changes; the lock only
	 * covers obtaining the view.
	 */
	public final Collection<Building> getBuildings() {

		synchronized(buildings){
		    return buildings.values();
		}
	}

	/**
	 * Attaches parsed details to items referenced by the building's content for its language,
	 * skipping items that already have a set. Each ct_refid is matched against item_id across all
	 * floors, and the search stops at the first hit. A content item without ct_source ends the
	 * whole pass, and a ConcurrentModificationException ends it silently; attachments made before
	 * either stop are kept. Because the method is synchronized, two passes never run at once.
	 */
	public final synchronized void loadContent(Building building) {

		try {
			String lang = building.getLanguage();
			ArrayList<Item> content = building.getEventContent(lang);
			if (content != null) {
				for (Item contentItem : content) {
					String refId = contentItem.getProperty("ct_refid");
					Item matchingItem = null;
					search:
					for (Floor floor : building.floors) {
						for (Item item : floor.items) {
							if (item.getProperty("item_id").equals(refId)) {
								matchingItem = item;
								break search;
							}
						}
					}
					if (matchingItem != null && !matchingItem.hasAttributeSet(lang)) {
						String contentSource = contentItem.getProperty("ct_source");
						if (contentSource != null) {
							DetailsParser detailsParser = new DetailsParser();
							Catalog attributeSet = detailsParser.parseDetails(contentSource);
							matchingItem.putAttributeSet(lang, attributeSet);
						} else return;
					}
				}
			}
		}
		catch(ConcurrentModificationException e) {}
    }

	/**
	 * Cancels an unfinished build, tells the listener that indexing began, and runs a new task
	 * with the device language on the shared thread pool. lastStartTime is recorded after the
	 * start, so DelayTask reports ready only once this build has finished.
	 */
	public final void startCacheBuild() {

		if(cacheTask!=null && cacheTask.getStatus()!= AsyncTask.Status.FINISHED)
			cacheTask.cancel(true);
		if(progressListener!=null)
			progressListener.onIndexing();
		cacheTask = new CacheBuildTask(activity.getResources().getConfiguration().locale.getLanguage(),progressListener);
		cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		lastStartTime = System.currentTimeMillis();
	}
}
