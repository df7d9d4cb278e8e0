/*
 * Builds one building, one floor, one room with a polygon and one transit stop, then checks each
 * label kind's search key, short and full text, and source ids. Keys carry a kind prefix
 * ("building_", "layer_", "room_") before the model's ids. Texts grow from building to floor to
 * room, and the room's usage name depends on the language given to RoomLabel.
 */
package de.dortario.android.mapbiq.labels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StringPair;

/** The search index's keys and texts. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    @Test
    public void keysAndTextsOfBuildingStopFloorAndRoom() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Building building = new Building();
        building.buildingKey = "tud_apb:TUD_APB";
        building.buildingName = "Gebäude APB";
        building.title = "APB";
        Floor floor = new Floor();
        floor.floorId = "tud_apb:TUD_APB_E1";
        Item room = new Item();
        room.setProperties(new ArrayList<>(Arrays.asList(new StringPair("item_id", "r101"),
                new StringPair("item_name", "R101"), new StringPair("item_subtype", "258"))));
        room.setPolygons(new ArrayList<>(Arrays.<LatLng[]>asList(new LatLng[] { new LatLng(51.0255, 13.7239) })));
        DefaultStop stop = new DefaultStop();
        // A stop's id sits in the same buildingKey field as a building's, so Label.buildingKey
        // treats both alike.
        stop.buildingKey = "33000101";
        stop.buildingName = "Campus Süd";

        Label buildingLabel = new BuildingLabel(building, res);
        assertEquals("building_tud_apb:TUD_APB", Label.buildingKey(building));
        assertEquals("Gebäude APB", buildingLabel.getShortText());
        assertArrayEquals(new String[] { "tud_apb:TUD_APB" }, buildingLabel.getSourceIds());

        // A stop gets the "Stop: " prefix on its name, where a building gets its plain name.
        Label stopLabel = new BuildingLabel(stop, res);
        assertEquals("building_33000101", Label.buildingKey(stop));
        assertEquals("Stop: Campus Süd", stopLabel.getShortText());

        Label layerLabel = new LayerLabel(building, floor);
        assertEquals("layer_tud_apb:TUD_APB/tud_apb:TUD_APB_E1", Label.layerKey(building, floor));
        // "E1" is what is left of the floorId after the building key and "_". The short text is
        // buildingName plus that suffix, and the full text puts the title between them.
        assertEquals("Gebäude APB E1", layerLabel.getShortText());
        assertEquals("Gebäude APB APB E1", layerLabel.getFullText());
        assertArrayEquals(new String[] { "tud_apb:TUD_APB", "tud_apb:TUD_APB_E1" }, layerLabel.getSourceIds());

        Label roomLabel = new RoomLabel(building, floor, room, "en");
        assertEquals("room_r101", Label.roomKey(room));
        // Subtype "258" shows as "Lecture hall" for "en" and as "Hörsaal" for "de". The room text
        // is title, floor suffix, item_name, then the usage name in parentheses.
        assertEquals("APB E1 R101 (Lecture hall)", roomLabel.getShortText());
        assertEquals("Gebäude APB APB E1 R101 (Lecture hall)", roomLabel.getFullText());
        // Source ids grow with depth: building key, floor id, then the room's item_id.
        assertArrayEquals(new String[] { "tud_apb:TUD_APB", "tud_apb:TUD_APB_E1", "r101" }, roomLabel.getSourceIds());
        assertEquals("APB E1 R101 (Hörsaal)", new RoomLabel(building, floor, room, "de").getShortText());
    }
}
