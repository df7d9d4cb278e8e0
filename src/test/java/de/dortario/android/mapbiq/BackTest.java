/*
 * Walks MapActivity's back handling through stacked states. The test selects building APB, floor
 * E0 and room R001 so the info footer appears, raises that footer, then opens the Team about
 * screen with the drawer on top of it. It presses back once per layer and checks that only the top
 * layer closed each time. It then routes from R001 to R002 and checks that back returns from the
 * routing footer to the info footer with the search header. Only a final back with nothing left
 * open shows the exit question, and its positive button finishes the activity.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import android.support.v4.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.fragments.footerFragments.InfoFragment;
import de.dortario.android.mapbiq.fragments.footerFragments.RoutingCommandsFragment;
import de.dortario.android.mapbiq.fragments.main.SearchingFragment;

/** Job 15: back closes the drawer, the about screen, the raised info footer, the route footer, then asks to exit. */
public class BackTest extends AppHarness {

    /**
     * Runs only the tasks posted to the main looper; unlike settle it does not wait for network
     * requests.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Calls onBackPressed directly, as the system does on a back key.
        activity.onBackPressed();
        idle();
    }

    private Fragment footer() {
        // Looked up by tag, so the assertions see whichever footer fragment holds that tag at the
        // moment.
        return activity.getFragmentManager().findFragmentByTag("FooterFragment");
    }

    private int arrowIcon() {
        ImageView arrow = (ImageView) activity.findViewById(R.id.imageView_infoFragment_info_arrow);
        // getCreatedFromResId tells which drawable resource the arrow shows; after the tap that
        // raises the footer it is ic_action_expand, and after the lowering back it is
        // ic_action_collapse.
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void backClosesEachStateInTurnThenAsksBeforeLeaving() {
        startApp();
        map().mapClickListener.onMapClick(new LatLng(51.0254, 13.7241)); // the building APB
        settle();
        ListView levels = (ListView) activity.findViewById(R.id.levelControlList); // its floor E0
        // The position is looked up by label rather than assumed, because the order of the level
        // list depends on the building's floors.
        int e0 = ((ArrayAdapter<String>) levels.getAdapter()).getPosition("E0");
        // performItemClick needs a row view, and one built from the adapter works even before the
        // list has laid out its children.
        levels.performItemClick(levels.getAdapter().getView(e0, null, levels), e0, e0);
        settle();
        map().mapClickListener.onMapClick(new LatLng(51.0256, 13.7241)); // its room R001
        settle();
        assertTrue(footer() instanceof InfoFragment);
        // a tap on the footer's arrow raises it
        View arrow = activity.findViewById(R.id.imageView_infoFragment_info_arrow);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time form a tap for the arrow's touch handling.
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(R.drawable.ic_action_expand, arrowIcon());
        // the about screen (Team), and the drawer open over it
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.recyclerView_drawer);
        // Child 2 is the Team row, because the drawer holds one row before its entries (see
        // DrawerTest).
        rows.getChildAt(2).performClick();
        idle();
        // The menu key toggles the drawer, here opening it over the about screen.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(rows));

        // First back: the drawer closes and the about screen stays.
        back();
        assertFalse(drawer.isDrawerOpen(rows));
        assertNotNull(activity.getFragmentManager().findFragmentByTag("aboutFragment"));
        // Second back removes the about screen but leaves the footer raised.
        back();
        assertNull(activity.getFragmentManager().findFragmentByTag("aboutFragment"));
        assertEquals(R.drawable.ic_action_expand, arrowIcon());
        // Third back lowers the footer, and no exit dialog may appear while a state was still
        // open.
        back();
        assertEquals(R.drawable.ic_action_collapse, arrowIcon());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // route R001 -> R002: the footer's routing button sets the start and opens the search,
        // which sets the destination and returns to start routing
        activity.findViewById(R.id.imageButton_routing).performClick();
        idle();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // Sets the destination directly, as the search screen would, using item r002 of the
        // default floor.
        RouteManager.getInstance().setEnd(BuildingController.createItemInfo(activity.getCurrentBuilding(),
                activity.getCurrentBuilding().defaultFloor, "r002"));
        // Feeds the search's reply back through onActivityResult, with request code 2 and the
        // extras that ask for routing to start.
        shadowOf(activity).receiveResult(search, 2, new Intent().putExtra("layout", "doubleSearch")
                .putExtra("routing", "startRouting"));
        settle();
        assertTrue(footer() instanceof RoutingCommandsFragment);
        // Back from the routing footer returns to the room's info footer and puts the searching
        // header back.
        back();
        assertTrue(footer() instanceof InfoFragment);
        assertTrue(activity.getFragmentManager().findFragmentByTag("HeaderFragment") instanceof SearchingFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With nothing left to close, back asks before leaving; isFinishing stays false until the
        // positive button is pressed.
        back();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
