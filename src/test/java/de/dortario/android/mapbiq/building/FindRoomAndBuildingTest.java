/*
 * Builds rooms, floors and buildings by hand to test point-in-polygon hit tests. box makes a
 * closed rectangle, item a room of item_type 48 with a given subtype and shapes, and floor a floor
 * holding the items. ItemShape.containsPoint is tested directly. BuildingController.findRoomAt
 * picks and flags a room on the shown floor, and findBuildingAt checks each building's selected
 * floor. findBuildingAt uses the shared BuildingController instance, so its test clears the
 * buildings map first.
 */
package de.dortario.android.mapbiq.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dortario.android.mapbiq.ColorStyle;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.model.StringPair;

/** Point in polygon (ItemShape), findRoomAt and findBuildingAt. */
@RunWith(RobolectricTestRunner.class)
public class FindRoomAndBuildingTest {

    static LatLng[] box(double s, double w, double n, double e) {
        // The ring runs south-west, south-east, north-east, north-west and back to its first
        // point, with latitude from s to n and longitude from w to e.
        return new LatLng[] { new LatLng(s, w), new LatLng(s, e), new LatLng(n, e), new LatLng(n, w), new LatLng(s, w) };
    }

    /** A room of item_type 48 with the subtype and polygons given. */
    static Item item(String subtype, LatLng[]... shape) {
        Item item = new Item("rooms_at_floor");
        item.setProperties(new ArrayList<>(Arrays.asList(new StringPair("item_type", "48"), new StringPair("item_subtype", subtype))));
        // Without shapes, the item's polygons are null, not an empty list.
        item.setPolygons(shape.length > 0 ? new ArrayList<>(Arrays.asList(shape)) : null);
        return item;
    }

    static Floor floor(Item... items) {
        Floor floor = new Floor();
        floor.items = new CopyOnWriteArrayList<>(items);
        return floor;
    }

    static boolean in(Item item, double lat, double lon) {
        return new ItemShape(item).containsPoint(new LatLng(lat, lon));
    }

    @Test
    public void pointInPolygonHonoursHolesAndEveryPolygon() {
        Item square = item("257", box(0, 0, 10, 10));
        square.setHoles(new ArrayList<>(Arrays.<LatLng[]>asList(box(4, 4, 6, 6))));
        assertTrue(in(square, 2, 2));
        // (5, 5) lies in the outer box but also in the hole from 4 to 6, so it is outside.
        assertFalse(in(square, 5, 5)); // in the hole
        assertFalse(in(square, 12, 5));
        // A fresh ItemShape is built on each in() call, so it sees the replaced polygons.
        square.setPolygons(new ArrayList<>(Arrays.<LatLng[]>asList(box(20, 20, 30, 30))));
        assertTrue(in(square, 25, 25)); // the new shape's box is used
        Item triangle = item("257", new LatLng[] { new LatLng(0, 0), new LatLng(0, 10), new LatLng(10, 0) });
        assertTrue(in(triangle, 2, 2));
        // (8, 8) lies inside the triangle's bounding box, but past its edge where latitude plus
        // longitude is 10.
        assertFalse(in(triangle, 8, 8)); // in its box only
        Item two = item("257", box(0, 0, 2, 2), box(5, 5, 7, 7));
        assertTrue(in(two, 6, 6));
        // (3, 3) falls between the two boxes, so it is in neither polygon.
        assertFalse(in(two, 3, 3));
        // An item with null polygons contains no point.
        assertFalse(in(item("257"), 1, 1));
    }

    @Test
    public void findRoomAtFlagsTheRoomTappedOnTheShownFloor() {
        Item room = item("257", box(0, 0, 2, 2));
        Item hall = item("258", box(1, 1, 2, 2)); // inside the room, listed later
        Item uncoded = item("555", box(3, 0, 5, 2));
        Item inUncoded = item("556", box(4.5, 1, 5, 2)); // also without colour code, listed later
        Building building = new Building();
        // Only subtype 999 of type 48 gets an entry here; the other subtypes have none, and 999 is
        // the subtype the asserts below expect never to be picked.
        building.getCurrentTranslation().app.putEntry(48, 999, 1, new ColorStyle(0, 0, 1f, 0f));
        building.floors = new CopyOnWriteArrayList<>();
        // The building has no default floor and no floors, so there is no shown floor to search
        // and the result is null.
        assertNull(BuildingController.findRoomAt(new LatLng(0.5, 0.5), building)); // no floor shown
        // The first item has no polygons and must be passed over without failing.
        building.defaultFloor = floor(item("257"), room, hall, uncoded, inUncoded, item("999", box(6, 0, 8, 2)));

        assertEquals(room, BuildingController.findRoomAt(new LatLng(0.5, 0.5), building));
        assertTrue(new ItemShape(room).isFlagged());
        assertEquals(room, building.defaultFloor.getMainItem());
        // At (1.5, 1.5) both room and hall contain the point; the hall, listed later, wins and
        // takes the flag from the room.
        assertEquals(hall, BuildingController.findRoomAt(new LatLng(1.5, 1.5), building));
        assertFalse(new ItemShape(room).isFlagged());
        assertEquals(uncoded, BuildingController.findRoomAt(new LatLng(4, 1), building)); // no colour code
        assertEquals(inUncoded, BuildingController.findRoomAt(new LatLng(4.8, 1.5), building));
        assertNull(BuildingController.findRoomAt(new LatLng(7, 1), building)); // z-index 0 is never picked
        assertNull(BuildingController.findRoomAt(new LatLng(9, 9), building));
        assertFalse(new ItemShape(uncoded).isFlagged());
    }

    @Test
    public void aBeaconWithoutColourCodeInsideATappedRoomIsPicked() {
        Item room = item("257", box(0, 0, 2, 2)), beacon = item("555", box(1, 1, 2, 2));
        beacon.type = "beacon_complete";
        beacon.setProperties(new ArrayList<>(Arrays.asList(new StringPair("item_type", "48"), new StringPair("ili_floornr", "0"))));
        Building building = new Building();
        building.defaultFloor = floor(room);
        // The shown floor's id ends in "E0", and floor number 0 maps to "E0". The beacon's
        // ili_floornr of 0 ties it to the shown floor even though it sits in the separate
        // "beacons" floor.
        building.defaultFloor.floorId = "x:B_E0";
        building.floors = new CopyOnWriteArrayList<>(Arrays.asList(floor(beacon)));
        building.floors.get(0).label = "beacons";
        building.floorMapping = new HashMap<>();
        building.floorMapping.put(0, "E0");
        assertEquals(beacon, BuildingController.findRoomAt(new LatLng(1.5, 1.5), building));
    }

    @Test
    public void aRoomWestAndSouthOfZeroIsCentredOnItsPolygon() {
        Item room = item("257", box(-2, -4, -1, -3));
        room.setProperties(new ArrayList<>(Arrays.asList(new StringPair("item_id", "r1"), new StringPair("item_name", "r1"))));
        Building building = new Building();
        building.buildingKey = "x:B";
        Floor floor = floor(room);
        floor.floorId = "x:B_E0";
        // The room lies from -2 to -1 in latitude and from -4 to -3 in longitude. The info is
        // centred at its midpoint, -1.5, -3.5, with the negative signs kept.
        StopRecord info = BuildingController.createItemInfo(building, floor, "r1");
        assertEquals(-1.5, info.latitude, 1e-9);
        assertEquals(-3.5, info.longitude, 1e-9);
    }

    @Test
    public void findBuildingAtTestsTheOutlineOfEachBuilding() {
        BuildingController controller = BuildingController.getInstance();
        controller.buildings.clear();
        Building[] buildings = new Building[2];
        for (int i = 0; i < 2; i++) {
            buildings[i] = new Building();
            // Each selected floor has a shapeless item first. Building b0's box spans latitudes 0
            // to 5 and b1's spans 10 to 15, so latitude 7 falls in neither.
            buildings[i].selectedFloor = floor(item("1"), item("1", box(i * 10, 0, i * 10 + 5, 5)));
            controller.buildings.put("b" + i, buildings[i]);
        }
        // A stop with no floor is in the map too, and findBuildingAt must skip it without failing.
        controller.buildings.put("stop", new DefaultStop()); // no floor
        assertEquals(buildings[0], controller.findBuildingAt(new LatLng(2, 2)));
        assertEquals(buildings[1], controller.findBuildingAt(new LatLng(12, 2)));
        assertNull(controller.findBuildingAt(new LatLng(7, 2)));
    }
}
