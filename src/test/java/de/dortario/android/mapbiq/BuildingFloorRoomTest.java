/*
 * Tests selection on the map for building APB. A tap inside its outline makes it the current
 * building, shows the level control and the info footer and recolours the outline, and a tap
 * elsewhere undoes all of it. Choosing a level draws that floor's rooms and beacons in their fills
 * and makes a floor whose items are not loaded yet visible. Tapping a room highlights it and fills
 * the footer with its pages, image, collapse arrow and routing button. The last test builds a
 * Building by hand to check how floor ids become level labels and that the labels survive a
 * rotation.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.fragments.footerFragments.InfoFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.RoutingButtonsFragment;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;

/** Jobs 3, 4 and 5: select a building, switch its floor, tap a room; and the order of the level labels. */
public class BuildingFloorRoomTest extends AppHarness {

    /**
     * Set by selectApb from the loaded buildings; the room helper reads floors and items through
     * it.
     */
    private Building apb;

    private void tap(double lat, double lon) {
        // Calls the listener the activity registered on the map, which is how a user's tap
        // arrives.
        map().mapClickListener.onMapClick(new LatLng(lat, lon));
        settle();
    }

    /** Starts, taps building APB and returns the level control's list. */
    private ListView selectApb() {
        startApp();
        apb = BuildingController.getInstance().getBuilding("tud_apb:TUD_APB");
        // The point lies inside APB's outline; settle lets any requests started by the selection
        // finish.
        tap(51.0254, 13.7240);
        return (ListView) activity.findViewById(R.id.levelControlList);
    }

    private void chooseLevel(ListView list, int position) {
        // The position indexes the shown labels; for APB's order E1 E0 K1, 0 is E1, 1 is E0 and 2
        // is K1.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** The fill of the item's overlay, which must be on the map. */
    private int fill(Item item) {
        // The contains check makes sure the fill comes from a polygon that is actually on the map.
        Polygon overlay = new ItemShape(item).getOverlays().get(0);
        assertTrue(map().polygons.contains(overlay));
        return overlay.fillColor;
    }

    private Item room(String floor, String id) {
        // A floor id is the building key followed by an underscore and the floor name, so E0 gives
        // tud_apb:TUD_APB_E0.
        return apb.findFloor("tud_apb:TUD_APB_" + floor).findItemById(id);
    }

    /** The texts shown under the view, each followed by "|". */
    private String texts(View view) {
        // Hidden or gone views add nothing, and neither do their children, so only what the user
        // can see is compared.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            // Each visible TextView adds its text and a '|', so an empty text shows up as '||' in
            // the expected strings.
            return ((TextView) view).getText() + "|";
        }
        String all = "";
        // Depth-first in child order, so the string follows the layout; a visible leaf that is not
        // a TextView adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    private String levels() {
        ListView list = (ListView) activity.findViewById(R.id.levelControlList);
        String all = "";
        // Reads the adapter rather than the child views, so labels scrolled out of sight are still
        // listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all += list.getAdapter().getItem(i) + " ";
        }
        return all;
    }

    @Test
    public void tapSelectsBuildingWithLevelsAndFooterAndTapOutsideDeselects() {
        selectApb();
        // Item 0 of the selected floor serves as the building outline whose fill changes with
        // selection.
        Item outline = apb.selectedFloor.items.get(0);
        assertEquals(apb, activity.getCurrentBuilding());
        // Fill of the selected outline; the same item goes back to the other value once it is
        // deselected.
        assertEquals(0xffE5FF9C, fill(outline));
        assertEquals("E1 E0 K1 ", levels());
        assertTrue(activity.getFragmentManager().findFragmentByTag("FooterFragment") instanceof InfoFragment);
        assertEquals("Gebäude APB (APB)||Campusstraße 1|No information available.|", texts(activity.findViewById(R.id.linearLayoutInfoContainer)));

        // A point outside APB: this clears the current building, removes the level control and
        // puts the routing buttons back in the footer.
        tap(51.0240, 13.7200);
        assertNull(activity.getCurrentBuilding());
        assertEquals(0xffF0FFC2, fill(outline));
        assertTrue(activity.getFragmentManager().findFragmentByTag("FooterFragment") instanceof RoutingButtonsFragment);
        assertNull(activity.getFragmentManager().findFragmentByTag("LevelControlFragment"));
        View footer = activity.findViewById(R.id.infoContainer);
        // isAttachedToWindow shows that the buttons were actually put on screen and not just
        // inflated.
        assertTrue(footer.findViewById(R.id.imageButton_start_localization).isAttachedToWindow());
        assertTrue(footer.findViewById(R.id.imageButton_start_routing_search).isAttachedToWindow());
    }

    @Test
    public void choosingALevelDrawsItsRoomsAndRequestsAFloorNotLoadedYet() {
        ListView levels = selectApb();
        // Level 0 is E1.
        chooseLevel(levels, 0);
        assertEquals(0xffFFE7CB, fill(room("E1", "r101")));
        assertEquals(0xffFFF3D6, fill(room("E1", "r102")));
        assertEquals(0xffFFDAD5, fill(room("E1", "r103")));
        // Beacons come from the separate beacons floor; bc01 has no overlay list, so it is not
        // counted among the drawn polygons.
        assertEquals(0x553F51B5, fill(room("beacons", "bc02")));
        assertNull(new ItemShape(room("beacons", "bc01")).getOverlays());
        assertEquals(6, map().polygons.size()); // two outlines, the rooms and the beacon of E1

        Floor k1 = apb.findFloor("tud_apb:TUD_APB_K1"); // its features have not arrived yet
        // An empty item list and a hidden flag make K1 look unloaded, so choosing it must load its
        // features and turn it visible.
        k1.items = new CopyOnWriteArrayList<>();
        k1.visible = false;
        chooseLevel(levels, 2);
        assertTrue(k1.visible);
        assertEquals(0xffFFF3D6, fill(room("K1", "k101")));
        assertEquals(0xffC9F4FF, fill(room("K1", "k102")));
        assertEquals(4, map().polygons.size()); // K1 has no beacon
    }

    @Test
    public void tappedRoomIsHighlightedAndFooterShowsItsPagesCollapsesAndStartsRouting() throws InterruptedException {
        // Level 1 is E0.
        chooseLevel(selectApb(), 1);
        // This point lies inside room R001.
        tap(51.0256, 13.7241);
        // The tapped room becomes the main item of the floor.
        assertEquals(room("E0", "r001"), apb.defaultFloor.getMainItem());
        assertEquals(0xffA4EB8C, fill(room("E0", "r001")));

        assertEquals("Gebäude APB (APB)|Großer Hörsaal (R001) -- Lecture hall|Campusstraße 1|Demos|Indoor-Navigation (Demo)|"
                + "Exhibition stand|Eröffnung und Vorträge|Schedule|Eröffnung|10:00|11:00|Karten im Haus|11:30|12:30|",
                texts(activity.findViewById(R.id.linearLayoutInfoContainer)));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager_infoFragment);
        // A single page, titled after the room's default attribute set.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("default", pager.getAdapter().getPageTitle(0));
        ImageView image = (ImageView) activity.findViewById(R.id.imageView_simple_content);
        // Waits up to 500 rounds, each giving 10 ms of looper time and 10 ms of real time, for the
        // image to arrive.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10); // the image loads on a thread of its own
        }
        assertEquals(16, image.getDrawable().getIntrinsicWidth()); // r001.png from the stand-in

        ImageView arrow = (ImageView) activity.findViewById(R.id.imageView_infoFragment_info_arrow);
        View container = activity.findViewById(R.id.infoContainer);
        // The translation before the first tap; the second tap must restore it exactly.
        float expanded = container.getTranslationY();
        touch(arrow);
        assertEquals(R.drawable.ic_action_expand, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // While the footer is raised, the container sits at translation 0.
        assertEquals(0f, container.getTranslationY(), 0f);
        touch(arrow);
        assertEquals(R.drawable.ic_action_collapse, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(expanded, container.getTranslationY(), 0f);

        activity.findViewById(R.id.imageButton_routing).performClick();
        // The start comes from the tapped room, and its code joins building, floor and room; the
        // end stays null until the search chooses one.
        assertEquals("TUD_APB_E0_R001", RouteManager.getInstance().start.code);
        assertNull(RouteManager.getInstance().end);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("doubleSearch", search.getStringExtra("layout"));
    }

    private void touch(View view) {
        // Event times 0 and 10 make a short tap; idling for one second of looper time lets delayed
        // work such as the footer's movement finish before the checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** E floors from the top down, then K floors; other layers and labels are left out. */
    @Test
    public void levelLabelsPutUpperFloorsReversedThenBasements() {
        // APB is selected first so the level control already exists when the building is swapped.
        selectApb();
        Building b = new Building();
        b.buildingKey = "x:B";
        b.floors = new CopyOnWriteArrayList<>();
        // The ids come in mixed order and include the outline layer and a Z1 floor, neither of
        // which may appear among the labels.
        for (String id : new String[] { "outline", "K2", "E0", "E2", "K1", "E1", "Z1" }) {
            Floor f = new Floor();
            f.floorId = "x:B_" + id;
            // Z1 gets the same rooms_at_floor type as the real floors, so its absence from the
            // labels depends on its name.
            f.type = id.equals("outline") ? "outline" : "rooms_at_floor";
            b.floors.add(f);
        }
        activity.setCurrentBuilding(b);
        settle();
        // E2 E1 E0 from the top down, then K1 K2 going deeper.
        assertEquals("E2 E1 E0 K1 K2 ", levels());
        // the level control shown for APB keeps the new levels when the device is turned
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        settle();
        assertEquals("E2 E1 E0 K1 K2 ", levels());
    }
}
