/*
 * Checks three model rules: how Building.updateFloors adopts and then merges floor lists, how a
 * mapped level is matched against a floor id, and how LayerCache stores colour styles. The first
 * test shows that a later update matches floors by floorId and items by item_id. Matched items are
 * updated in place and unmatched ones appended. Every helper floor has the id "a:A_E0", so the two
 * updates always meet on that floor.
 */
package de.dortario.android.mapbiq.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dortario.android.mapbiq.ColorStyle;
import de.dortario.android.mapbiq.LayerCache;
import de.dortario.android.mapbiq.data.item.Item;

/** Merging floors and items, floor lookups and the colour-code cache. */
@RunWith(RobolectricTestRunner.class)
public class BuildingRulesTest {

    /**
     * A null id leaves item_id out altogether, giving an item no merge can match.
     */
    private static Item room(String id, String name) {
        Item item = new Item("rooms_at_floor");
        ArrayList<StringPair> properties = new ArrayList<>(Arrays.asList(new StringPair("item_name", name)));
        if (id != null) {
            properties.add(new StringPair("item_id", id));
        }
        item.setProperties(properties);
        return item;
    }

    private static Floor floor(Item... items) {
        Floor floor = new Floor();
        floor.floorId = "a:A_E0";
        // This relies on a new Floor already holding an items list.
        floor.items.addAll(Arrays.asList(items));
        return floor;
    }

    @Test
    public void updateFloorsAdoptsTheFirstListThenMergesByIdKeepingKnownItems() {
        Building building = new Building();
        Item r1 = room("r1", "old");
        CopyOnWriteArrayList<Floor> capabilities = new CopyOnWriteArrayList<>(Arrays.asList(floor(r1)));
        // With no floors yet, the given list itself becomes building.floors.
        building.updateFloors(capabilities);
        assertSame(capabilities, building.floors);

        Floor features = floor(room("r1", "new"), room("r2", "R2"), room(null, "X"));
        features.label = "MultiSurface";
        // The second update meets the same floor id, so it is merged into the known floor rather
        // than added: the label is taken over, and items are matched by item_id.
        building.updateFloors(new CopyOnWriteArrayList<>(Arrays.asList(features)));
        Floor e0 = building.findFloor("a:A_E0");
        assertEquals("MultiSurface", e0.label);
        // the known room is updated in place, the others are appended; an item without id never matches
        assertEquals(3, e0.items.size());
        // r1 keeps its place and identity; only its properties change to the newer values.
        assertSame(r1, e0.items.get(0));
        assertEquals("new", r1.getProperty("item_name"));
        assertSame(e0.items.get(1), e0.findItemById("r2"));
        assertNull(e0.findItemById(null));
        assertNull(building.findFloor("a:A_E9"));
    }

    @Test
    public void matchesFloorIsASuffixMatchOfTheMappedLevel() {
        Building building = new Building();
        Floor e0 = floor();
        // Without a floorMapping no level matches.
        assertFalse(building.matchesFloor(0, e0));
        building.floorMapping = new HashMap<>();
        building.floorMapping.put(0, "E0");
        building.floorMapping.put(1, "E1");
        // Level 0 maps to "E0", and "a:A_E0" ends with it; level 1's "E1" does not match, and -1
        // has no mapping.
        assertTrue(building.matchesFloor(0, e0));
        assertFalse(building.matchesFloor(1, e0));
        assertFalse(building.matchesFloor(-1, e0));
    }

    @Test
    public void layerCacheKeepsBothStylesPerTypeAndSubtype() {
        LayerCache cache = new LayerCache();
        ColorStyle unselected = new ColorStyle(1, 2, 1f, 2f), selected = new ColorStyle(3, 4, 3f, 2f);
        // The third argument is the style slot; ParsersTest reads slot 1 as the unselected style
        // and slot 2 as the selected one.
        cache.putEntry(48, 257, 1, unselected);
        cache.putEntry(48, 257, 2, selected);
        cache.putEntry(48, 258, 3, selected);
        assertSame(unselected, cache.getEntry(48, 257, 1));
        assertSame(selected, cache.getEntry(48, 257, 2));
        // a slot other than 1 or 2 is dropped; unknown subtype or type give nothing
        assertNull(cache.getEntry(48, 258, 3));
        assertNull(cache.getEntry(48, 258, 1));
        assertNull(cache.getEntry(17, 257, 1));
    }
}
