/*
 * Builds a small in-memory building and checks how a room's details come from event content. The
 * building has one room floor, an event floor listing two events, and one content floor per event
 * whose single item holds a JSON details source for room r1. The @Before method wires these floors
 * into the building before each test. The first test resolves the default event's catalog through
 * BuildingController and checks how property lookups fall back from the event's attribute set to
 * the item's own properties. The second builds the info sections for a room and checks their order
 * and their cards.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.data.entry.IdEntry;
import de.dortario.android.mapbiq.data.entry.TextEntry;
import de.dortario.android.mapbiq.data.item.Catalog;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.fragments.cards.Card;
import de.dortario.android.mapbiq.fragments.cards.ImageCard;
import de.dortario.android.mapbiq.fragments.cards.InfoCard;
import de.dortario.android.mapbiq.fragments.cards.TripleCard;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.StringPair;

/** Item properties with the events' attribute sets, and the pages InfoSectionsBuilder makes of them. */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoRulesTest {

    /**
     * JUnit makes a new instance for each test, so these fields, and whatever attribute sets get
     * stored on the room, start fresh every time.
     */
    private Building building = new Building();
    private Item room = item("room", "item_id", "r1", "Item_Name", "R1", "item_subtype", "257");
    private Item other = item("room", "item_id", "r2");

    /**
     * Reads kv as alternating key and value; an odd number of strings throws on the last kv[i +
     * 1].
     */
    static Item item(String type, String... kv) {
        Item item = new Item(type);
        ArrayList<StringPair> props = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            props.add(new StringPair(kv[i], kv[i + 1]));
        }
        item.setProperties(props);
        return item;
    }

    static Floor floor(String id, String type, Item... items) {
        Floor floor = new Floor();
        floor.floorId = id;
        floor.type = type;
        // The varargs array is wrapped in a CopyOnWriteArrayList, the list type the tests assign
        // to the model's floors and items.
        floor.items = new CopyOnWriteArrayList<>(items);
        return floor;
    }

    static Item content(String source) {
        // ct_refid "r1" ties this content to the room whose item_id is r1, which is why `other`
        // (r2) gets nothing, while ct_source carries the JSON details.
        return item("content_for_event", "item_id", "c", "ct_refid", "r1", "ct_source", source);
    }

    /** Events "default" and "talk", each with content for r1. */
    @Before
    public void building() {
        building.buildingKey = "x:B";
        // The content floors' ids are the events' ev_content values with the same "x:" prefix as
        // the building key. The default content gives ITEM_SUBTYPE as the string "258" and seats
        // as a number. It has one demo, three simple_content entries (text, image, video) and a
        // schedule with one named and one unnamed entry. The talk content has only an unnamed
        // schedule entry.
        building.floors = new CopyOnWriteArrayList<>(Arrays.asList(floor("x:B_E0", "rooms_at_floor", room, other),
                floor("x:B_event", "event", item("event", "ev_content", "content_default"), item("event", "ev_content", "content_talk")),
                floor("x:content_default", "", content("{\"attributes\":{\"ITEM_SUBTYPE\":\"258\",\"seats\":12},"
                        + "\"demo\":[{\"demotype\":\"demo\",\"demotitle\":\"Show\"}],\"simple_content\":[{\"type\":\"text\",\"title\":\"Stand\"},"
                        + "{\"type\":\"image\",\"url\":\"http://h/a.png\"},{\"type\":\"video\"}],"
                        + "\"schedule\":[{\"starttime\":\"10:00\",\"eventname\":\"Opening\"},{\"starttime\":\"12:00\"}]}")),
                floor("x:content_talk", "", content("{\"schedule\":[{\"starttime\":\"9:00\"}]}"))));
    }

    @Test
    public void propertiesComeFromTheEventsAttributeSetFirstThenTheItem() {
        Catalog catalog = BuildingController.resolveRoomSource("default", building, room);
        assertSame(catalog, BuildingController.resolveRoomSource("default", building, room)); // kept on the item
        assertTrue(room.hasAttributeSet("default"));
        assertEquals("258", room.getPropertyValue("item_subtype", "default")); // keys match in any case
        // The usage code is read from the event's string "258", not from the item's "257".
        assertEquals(258, new ItemShape(room).getUsageCode("default"));
        assertEquals("R1", room.getPropertyValue("item_name", "default")); // not in the set
        assertEquals("257", room.getPropertyValue("item_subtype", null));
        // The talk content has no attributes, so the item's own value is returned.
        assertEquals("257", room.getPropertyValue("item_subtype", "talk"));
        assertNull(room.getPropertyValue("seats", "default")); // only strings are attributes
        // Resolution needs content whose ct_refid names the room, and an event of the given name;
        // r2 fails the first test and "party" the second.
        assertNull(BuildingController.resolveRoomSource("default", building, other));
        assertFalse(other.hasAttributeSet("default"));
        assertNull(BuildingController.resolveRoomSource("party", building, room));
    }

    @Test
    public void sectionsPutTheActiveEventFirstWithItsCards() {
        // The language field is set to an event name; the sections' key order shows that event
        // being placed ahead of "default".
        building.language = "talk";
        InfoSectionsBuilder builder = new InfoSectionsBuilder(RuntimeEnvironment.getApplication(), building, new ItemShape(room));
        assertEquals(Arrays.asList("talk", "default"), new ArrayList<>(builder.sections.keySet()));
        assertTrue(builder.sections.get("talk").isEmpty()); // a schedule without names makes no card
        ArrayList<Card> cards = builder.sections.get("default");
        // Three cards come from the default content: an InfoCard from demo, an ImageCard from
        // simple_content and a TripleCard from the schedule.
        assertEquals(3, cards.size());
        assertEquals("Show", ((InfoCard) cards.get(0)).entries.get(0).text);
        ImageCard image = (ImageCard) cards.get(1);
        assertEquals(2, image.items.size());
        // The text entry becomes an IdEntry holding its title, the image entry a TextEntry holding
        // its url, and the video entry is dropped.
        assertEquals("Stand", ((IdEntry) image.items.get(0)).identifier);
        assertEquals("http://h/a.png", ((TextEntry) image.items.get(1)).text);
        assertEquals(1, ((TripleCard) cards.get(2)).getItemCount()); // the unnamed entry is left out

        // A room with no content still gets one section per event, each empty.
        builder = new InfoSectionsBuilder(RuntimeEnvironment.getApplication(), building, new ItemShape(other));
        assertTrue(builder.sections.get("default").isEmpty());
        assertEquals(2, builder.sections.size());
    }
}
