/*
 * Exercises SearchActivity in both of its layouts. The single search, opened from the map's
 * header, finishes with result code 1 and moves the map to a building, a room on a floor, or a
 * stop. The double routing search turns its picks into StopRecords on the shared RouteManager.
 * Some tests run against the app as it loads; others fill BuildingController's buildings and label
 * cache by hand, so the index contents are known without any server. A finished search replaces
 * the list adapter, so the helpers type text and then poll until the adapter object changes before
 * reading or tapping rows.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.NavigationHelper;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.labels.BuildingLabel;
import de.dortario.android.mapbiq.labels.Label;
import de.dortario.android.mapbiq.labels.LayerLabel;
import de.dortario.android.mapbiq.labels.RoomLabel;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.model.StringPair;
import de.dortario.android.mapbiq.searching.SearchActivity;

/** Job 6: search from the header, pick a result, the map selects it. */
public class SearchTest extends AppHarness {

    private static final int START = R.id.searchView_activity_search_route_start;
    /** Also the single search's field. */
    private static final int DESTINATION = R.id.searchView_activity_search_route_destination;

    private ActivityController<SearchActivity> search;
    private ShadowActivity.IntentForResult started;

    @Test
    public void searchFromHeaderSelectsBuildingAndRoomAndNothingForNoMatch() {
        NavigationHelper.setTitle("");
        startApp();

        // no match: empty list; a rebuild of the index meanwhile shows progress, then the list refreshes
        openSearch();
        ListAdapter typed = type("xyz");
        assertEquals(0, typed.getCount());
        // A camera-idle call starts a rebuild of the index while the search screen is open.
        map().cameraIdleListener.onCameraIdle();
        settle();
        View progress = search.get().findViewById(R.id.progress_search_single);
        // The refreshed list is recognised by a new adapter, which must appear once the progress
        // view is hidden again.
        waitFor(() -> progress.getVisibility() == View.GONE && search.get().getListAdapter() != typed);
        assertTrue(ShadowToast.showedToast("SuchIndex wird im Hintergrund erstellt"));
        assertTrue(ShadowToast.showedToast("SuchIndex wurde erstellt"));
        assertEquals(0, search.get().getListAdapter().getCount());
        // The camera target and the polygon count are recorded to show that backing out neither
        // moves the map nor draws anything.
        LatLng target = map().getCameraPosition().target;
        int polygons = map().polygons.size();
        search.get().onBackPressed();
        Intent back = backToMap();
        assertNull(back.getStringExtra("WfsId"));
        assertEquals("xyz", header());
        assertEquals(target, map().getCameraPosition().target);
        assertEquals(polygons, map().polygons.size());
        assertNull(activity.getCurrentBuilding());

        // a building
        openSearch();
        // The reopened search starts with the header's text already in its field.
        assertEquals("xyz", field(DESTINATION).getQuery().toString());
        ListAdapter list = type("apb");
        // The building comes first, with the building icon, and the last row is a room.
        assertEquals("Gebäude APB", list.getItem(0));
        assertEquals(R.drawable.building_icon, icon(0));
        assertEquals(R.drawable.room_icon, icon(list.getCount() - 1));
        pick(0);
        Intent data = backToMap();
        assertEquals("tud_apb:TUD_APB", data.getStringExtra("WfsId"));
        // A building pick carries no layer name, and the camera goes to the building.
        assertNull(data.getStringExtra("LayerName"));
        assertEquals("tud_apb:TUD_APB", activity.getCurrentBuilding().buildingKey);
        assertEquals(51.0254, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(13.7243, map().getCameraPosition().target.longitude, 1e-6);
        assertEquals("Gebäude APB", header());

        // a room on an upper floor of the other building
        openSearch();
        // Lower-case i101 matches room I101, so matching ignores case.
        list = type("i101");
        assertEquals(1, list.getCount());
        // Room rows begin with the building title, then the floor, then the room name.
        assertTrue(((String) list.getItem(0)).startsWith("INF E1 I101"));
        assertEquals(R.drawable.room_icon, icon(0));
        pick(0);
        data = backToMap();
        assertEquals("tud_inf:TUD_INF", data.getStringExtra("WfsId"));
        assertEquals("tud_inf:TUD_INF_E1", data.getStringExtra("LayerName"));
        // The room pick carries the building, floor and item ids, and the map opens that building
        // on floor E1 with the room selected.
        assertEquals("i101", data.getStringExtra("ItemName"));
        assertEquals("tud_inf:TUD_INF", activity.getCurrentBuilding().buildingKey);
        assertEquals("tud_inf:TUD_INF_E1", activity.getCurrentBuilding().defaultFloor.floorId);
        assertEquals("i101", activity.getSelectedRoom().getItemId());
        assertEquals(51.0266, map().getCameraPosition().target.latitude, 1e-6);
        // the room is drawn highlighted (stroke 3 is the selected style)
        assertTrue(map().polygons.stream().anyMatch(p -> p.points.get(0).equals(new LatLng(51.0263, 13.7253)) && p.strokeWidth == 3f));

        // a stop while a building is selected: the building is left and the stop's departures show
        openSearch();
        list = type("campus ost");
        assertEquals("Stop: Campus Ost", list.getItem(0));
        pick(0);
        backToMap();
        // After the stop pick no building is selected, the level control is gone, and the info
        // footer lists departure rows.
        assertNull(activity.getCurrentBuilding());
        assertNull(activity.getFragmentManager().findFragmentByTag("LevelControlFragment"));
        List<String[]> rows = new ArrayList<>();
        TransitStopsTest.collectRows(activity.findViewById(R.id.viewPager_infoFragment), rows);
        assertFalse(rows.isEmpty());
        // Tapping APB afterwards selects it again, so the stop view does not block building taps.
        map().mapClickListener.onMapClick(new LatLng(51.0254, 13.7243));
        settle();
        assertEquals("tud_apb:TUD_APB", activity.getCurrentBuilding().buildingKey);
    }

    @Test
    public void searchMatchesEveryTermInTheFullTextAndListsBuildingsThenFloorsThenRooms() {
        indexByHand();
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("layout", "singleSearch")).setup();
        // With no text typed, the whole index is listed: the two buildings and the stop, four
        // floors and four rooms.
        waitFor(() -> search.get().getListAdapter() != null);
        List<String> all = texts(search.get().getListAdapter());
        // buildings and stops, then floors, then rooms; within a group in the index's order
        assertEquals(set("Gebäude APB", "Gebäude INF", "Stop: Campus Süd"), new HashSet<>(all.subList(0, 3)));
        assertEquals(set("Gebäude APB E0", "Gebäude APB E1", "Gebäude INF E0", "Gebäude INF E1"), new HashSet<>(all.subList(3, 7)));
        assertEquals(set("APB E0 A001 (Lecture hall)", "APB E1 A101 (Lecture hall)", "INF E0 I001 (Lecture hall)",
                "INF E1 I101 (Lecture hall)"), new HashSet<>(all.subList(7, 11)));
        // Every term must occur, in any case: APB and e1 together match only the E1 floor and the
        // room on it.
        assertEquals(Arrays.asList("Gebäude APB E1", "APB E1 A101 (Lecture hall)"), texts(type("APB e1")));
        // gebäude a101 finds the room even though its row does not show the building name, so the
        // searched text holds more than the row shows.
        assertEquals(Arrays.asList("APB E1 A101 (Lecture hall)"), texts(type("gebäude a101")));
        assertEquals(Arrays.asList("Stop: Campus Süd"), texts(type("campus")));
        assertEquals(R.drawable.ic_directions_bus_black_24dp, icon(0));
        assertEquals(0, type("apb i101").getCount());
    }

    @Test
    public void routingPicksResolveToRoomFloorBuildingAndStopRecords() {
        indexByHand();
        RouteManager route = RouteManager.getInstance();
        openRouting();
        // Position 1 is room A101, since the floor row comes first. The expected point is the
        // middle of the room polygon's bounding box: latitudes 51.0252 to 51.0254 give 51.0253,
        // and longitudes 13.7241 to 13.7245 give 13.7243.
        pickFor(START, "apb e1", 1);
        assertRecord(route.start, 30, "a101", "TUD_APB_E1_A101", 51.0253, 13.7243);
        // The address is the building key's part before the colon.
        assertEquals("tud_apb", route.start.address);
        // The start pick moved focus to the destination field, which pickFor checks; for a floor
        // record no coordinates are checked.
        pickFor(DESTINATION, "inf e1", 0);
        assertRecord(route.end, 50, "tud_inf:TUD_INF_E1", "TUD_INF_E1", null, null);
        // The routing search finishes with result code 2, the single search with 1.
        assertEquals(2, shadowOf(search.get()).getResultCode());
        assertEquals("startRouting", shadowOf(search.get()).getResultIntent().getStringExtra("routing"));

        // both fields cleared again while the index is rebuilt, twice
        openRouting();
        // The destination is cleared first so that the start field ends up focused for the next
        // pick; clearing a field also clears its end of the route.
        field(DESTINATION).setQuery("", false);
        field(START).requestFocus();
        field(START).setQuery("", false);
        assertNull(route.start);
        assertNull(route.end);
        search.get().onIndexing();
        pickFor(START, "gebäude apb", 0);
        // The building record sits at the centre of its bounds: 51.0250 plus half of 0.0008 gives
        // 51.0254, and 13.7240 to 13.7250 gives 13.7245.
        assertRecord(route.start, 10, "tud_apb:TUD_APB", "TUD_APB_E0Gebäude APB", 51.0254, 13.7245);
        ListAdapter before = search.get().getListAdapter();
        search.get().onIndexReady();
        waitFor(() -> search.get().getListAdapter() != before);
        search.get().onIndexing();
        // the index is done while the text is typed: the list keeps to the text
        assertTrue(field(DESTINATION).hasFocus());
        ListAdapter shown = search.get().getListAdapter();
        // The text is typed before the index is ready, and the list shown afterwards must still
        // match campus, which gives the single stop.
        field(DESTINATION).setQuery("campus", false);
        search.get().onIndexReady();
        waitFor(() -> search.get().getListAdapter() != shown);
        assertEquals(1, search.get().getListAdapter().getCount());
        pick(0);
        // A stop record takes the stop's key as its name and its name as its code; once both ends
        // are set, the screen closes.
        assertRecord(route.end, 20, "33000101", "Campus Süd", 51.0249, 13.7252);
        assertTrue(search.get().isFinishing());
    }

    /** A shown result tapped while the search for the next keystroke runs is the one picked. */
    @Test
    public void resultTappedWhileTheNextSearchRunsIsTheOneShown() throws InterruptedException {
        indexByHand();
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("layout", "singleSearch")).setup();
        type("gebäude inf");
        // The INF row is built now, before the next search replaces the adapter.
        View shown = row(0);
        List<Runnable> queued = new ArrayList<>();
        // The executor override queues AsyncTasks instead of running them, so the search for apb
        // can be run at a chosen moment.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        field(DESTINATION).setQuery("apb", false);
        // The queued search runs on its own thread and ends, but no idle follows, so nothing it
        // posts to the main looper has run when the old row is tapped.
        Thread next = new Thread(queued.get(0));
        next.start();
        next.join();
        shown.findViewById(R.id.textView_listView_search_entry).performClick();
        // The pick follows the tapped row's INF entry, not what the new search found.
        assertEquals("tud_inf:TUD_INF", shadowOf(search.get()).getResultIntent().getStringExtra("WfsId"));
    }

    /** A room west of Greenwich is placed in the middle of its polygon. */
    @Test
    public void roomPickedWestOfGreenwichIsPlacedInItsPolygon() {
        startApp();
        // The loaded room i101 is given a polygon west of Greenwich before it is picked.
        Item room = BuildingController.getInstance().getBuilding("tud_inf:TUD_INF").findFloor("tud_inf:TUD_INF_E1").findItemById("i101");
        room.setPolygons(new ArrayList<>(Arrays.<LatLng[]>asList(new LatLng[] { new LatLng(51.0263, -0.0253), new LatLng(51.0265, -0.0251),
                new LatLng(51.0265, -0.0253) })));
        activity.findViewById(R.id.textView_searching_fragment_header).performClick();
        // The result a room pick would send is handed to the map directly, with result code 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, new Intent()
                .putExtra("WfsId", "tud_inf:TUD_INF").putExtra("LayerName", "tud_inf:TUD_INF_E1").putExtra("ItemName", "i101"));
        settle();
        // The expected longitude is the middle of -0.0253 and -0.0251.
        assertEquals(-0.0252, room.longitude, 1e-9);
    }

    private void openRouting() {
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("layout", "doubleSearch")).setup();
    }

    /** Types into the focused field and picks a result. */
    private void pickFor(int field, String text, int position) {
        assertTrue(field(field).hasFocus());
        // Each finished search sets a new adapter, so a change of adapter object marks the results
        // for this text.
        ListAdapter before = search.get().getListAdapter();
        field(field).setQuery(text, false);
        waitFor(() -> search.get().getListAdapter() != before);
        pick(position);
    }

    private static void assertRecord(StopRecord record, int type, String name, String code, Double latitude, Double longitude) {
        assertEquals(type, record.type);
        assertEquals(name, record.name);
        assertEquals(code, record.code);
        if (latitude != null) {
            assertEquals(latitude, record.latitude, 1e-6);
            assertEquals(longitude, record.longitude, 1e-6);
        }
    }

    /** Two buildings with floors E0 and E1 (a room each) and a stop, indexed as CacheBuildTask does. */
    private void indexByHand() {
        NavigationHelper.setTitle("");
        BuildingController index = BuildingController.getInstance();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String name : new String[] { "APB", "INF" }) {
            Building b = new Building();
            b.buildingKey = "tud_" + name.toLowerCase() + ":TUD_" + name;
            b.buildingName = "Gebäude " + name;
            b.title = name;
            // APB spans latitudes 51.0250 to 51.0258 and INF spans 51.0262 to 51.0270, both over
            // longitudes 13.7240 to 13.7250.
            double south = name.equals("APB") ? 51.0250 : 51.0262;
            b.bounds = new LatLngBounds(new LatLng(south, 13.7240), new LatLng(south + 0.0008, 13.7250));
            b.floors = new CopyOnWriteArrayList<>();
            for (int level = 0; level < 2; level++) {
                Floor floor = new Floor();
                floor.floorId = b.buildingKey + "_E" + level;
                Item room = new Item();
                // For INF on level 1 the id is I101, with item id i101.
                String id = name.substring(0, 1) + level + "01";
                room.setProperties(new ArrayList<>(Arrays.asList(new StringPair("item_id", id.toLowerCase()),
                        new StringPair("item_name", id), new StringPair("item_subtype", "258"))));
                room.setPolygons(new ArrayList<>(Arrays.<LatLng[]>asList(new LatLng[] { new LatLng(south + 0.0002, 13.7241),
                        new LatLng(south + 0.0004, 13.7241), new LatLng(south + 0.0004, 13.7245) })));
                floor.items.add(room);
                b.floors.add(floor);
                // Labels go into cachedItems under the keys Label builds, one per floor and one
                // per room, with the building's label added after its floors.
                index.cachedItems.put(Label.layerKey(b, floor), new LayerLabel(b, floor));
                index.cachedItems.put(Label.roomKey(room), new RoomLabel(b, floor, room, "en"));
            }
            b.defaultFloor = b.floors.get(0);
            index.buildings.put(b.buildingKey, b);
            index.cachedItems.put(Label.buildingKey(b), new BuildingLabel(b, res));
        }
        // The stop is stored among the buildings under its own key, with a point location and no
        // floors.
        DefaultStop stop = new DefaultStop();
        stop.buildingKey = "33000101";
        stop.buildingName = "Campus Süd";
        stop.location = new LatLng(51.0249, 13.7252);
        index.buildings.put(stop.buildingKey, stop);
        index.cachedItems.put(Label.buildingKey(stop), new BuildingLabel(stop, res));
    }

    private static HashSet<String> set(String... texts) {
        return new HashSet<>(Arrays.asList(texts));
    }

    private static List<String> texts(ListAdapter list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            texts.add((String) list.getItem(i));
        return texts;
    }

    /** The user taps the search header; the map pauses under the search screen. */
    private void openSearch() {
        activity.findViewById(R.id.textView_searching_fragment_header).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        // The map is paused and stopped as if the search screen covered it, so backToMap can
        // restart it.
        controller.pause().stop();
        search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup();
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.textView_searching_fragment_header)).getText().toString();
    }

    private SearchView field(int id) {
        return (SearchView) search.get().findViewById(id);
    }

    /** Types the text and waits for the search to list its results. */
    private ListAdapter type(String text) {
        ListAdapter before = search.get().getListAdapter();
        field(DESTINATION).setQuery(text, false);
        waitFor(() -> search.get().getListAdapter() != before);
        return search.get().getListAdapter();
    }

    private View row(int position) {
        return search.get().getListAdapter().getView(position, null, search.get().getListView());
    }

    private int icon(int position) {
        return shadowOf(row(position).findViewById(R.id.imageView_listView_search_entry).getBackground()).getCreatedFromResId();
    }

    private void pick(int position) {
        row(position).findViewById(R.id.textView_listView_search_entry).performClick();
    }

    /** The search screen has finished: its result goes to the map, which comes back to the front. */
    private Intent backToMap() {
        assertTrue(search.get().isFinishing());
        assertEquals(1, shadowOf(search.get()).getResultCode());
        Intent data = shadowOf(search.get()).getResultIntent();
        // The map is restarted, given the result and then resumed, the order in which a returning
        // activity receives it.
        controller.restart();
        shadowOf(activity).receiveResult(started.intent, 1, data);
        controller.resume();
        settle();
        return data;
    }

    private void waitFor(BooleanSupplier condition) {
        // Waits at most thirty seconds of real time, idling the main looper and sleeping ten
        // milliseconds each round so background searches can finish.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10000000);
        }
    }
}
