/*
 * Drives MapActivity's navigation drawer. The toggle button and the menu key must each open and
 * close it, and its rows must show the drawer_entries strings with their icons after one leading
 * row. The second test opens the about fragment through the Team entry and swaps its list to the
 * options through the Options entry. It uses those options to delete the offline store and the
 * home location, then closes the about screen through the Map entry. Rows are addressed by index,
 * so the order of drawer_entries and of the options list is part of what is tested.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.dortario.android.mapbiq.building.OfflineStorage;
import de.dortario.android.mapbiq.fragments.AboutFragment;

/** Job 13: the drawer button and the menu key toggle the drawer; its entries open the about screen and the options. */
public class DrawerTest extends AppHarness {

    private DrawerLayout drawer;
    private ViewGroup rows;

    /**
     * Idles the main looper after the click so fragment transactions and other posted work have
     * run before the assertions.
     */
    private void press(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menuKey() {
        // Only the key-down event is sent, and the activity toggles the drawer on it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    }

    /** The about screen's title and its list as the user sees them. */
    private String aboutScreen() {
        ListView list = (ListView) activity.findViewById(R.id.listView_about_content);
        // Starts with the title and adds each row's text after a '|', giving strings such as
        // Team|Development|Design.
        StringBuilder shown = new StringBuilder(((TextView) activity.findViewById(R.id.textView_about_title)).getText());
        ListAdapter adapter = list.getAdapter();
        // The adapter counts header views too, so the rows start after them.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            shown.append('|').append(((TextView) row.findViewById(R.id.textView_expandable_item)).getText());
        }
        return shown.toString();
    }

    private TextView option(int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView_about_content);
        // position counts from the first row after the headers; on the options list, 0 is Delete
        // offline storage and 1 is Delete home location.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        return (TextView) row.findViewById(R.id.textView_expandable_item);
    }

    @Test
    public void drawerButtonAndMenuKeyOpenAndCloseTheDrawerWithItsEntries() {
        startApp();
        drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        rows = (ViewGroup) activity.findViewById(R.id.recyclerView_drawer);
        View button = activity.findViewById(R.id.imageButton_toggle_drawer);
        press(button);
        assertTrue(drawer.isDrawerOpen(rows));
        press(button);
        assertFalse(drawer.isDrawerOpen(rows));
        menuKey();
        assertTrue(drawer.isDrawerOpen(rows));
        menuKey();
        assertFalse(drawer.isDrawerOpen(rows));

        String[] entries = activity.getResources().getStringArray(R.array.drawer_entries);
        // Expected icons in entry order; the last two entries share the settings icon.
        int[] icons = { R.drawable.ic_map_black_24dp, R.drawable.ic_group_black_24dp, R.drawable.ic_assignment_black_24dp,
                R.drawable.ic_cake_black_24dp, R.drawable.ic_settings_black_24dp, R.drawable.ic_settings_black_24dp };
        // One child more than there are entries: child 0 is not an entry, so entry i sits at child
        // i + 1.
        assertEquals(entries.length + 1, rows.getChildCount());
        for (int i = 0; i < entries.length; i++) {
            View row = rows.getChildAt(i + 1);
            assertEquals(entries[i], ((TextView) row.findViewById(R.id.textView_drawer_item)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.imageView_drawer_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void entriesOpenTheAboutScreenAndTheOptionsDeleteStoreAndHome() {
        startApp();
        drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        rows = (ViewGroup) activity.findViewById(R.id.recyclerView_drawer);

        menuKey();
        press(rows.getChildAt(2)); // Team
        // Choosing an entry also closes the drawer.
        assertFalse(drawer.isDrawerOpen(rows));
        AboutFragment about = (AboutFragment) activity.getFragmentManager().findFragmentByTag("aboutFragment");
        // The fragment's view is placed directly inside linearLayoutAboutView.
        assertSame(activity.findViewById(R.id.linearLayoutAboutView), about.getView().getParent());
        assertEquals("Team|Development|Design", aboutScreen());

        menuKey();
        press(rows.getChildAt(5)); // Options replaces the list
        // Options keeps the same fragment instance and changes only its content.
        assertSame(about, activity.getFragmentManager().findFragmentByTag("aboutFragment"));
        assertEquals("Options|Delete offline storage|Delete home location", aboutScreen());

        // the store is written when the app pauses; delete it from the options
        controller.pause().resume();
        // The file named FILE_NAME exists in the app's files directory after the pause.
        assertTrue(activity.getFileStreamPath(OfflineStorage.FILE_NAME).exists());
        // Option 0 deletes the file and confirms with a toast.
        press(option(0));
        assertFalse(activity.getFileStreamPath(OfflineStorage.FILE_NAME).exists());
        assertEquals("Offline storage deleted.", ShadowToast.getTextOfLatestToast());

        // a home location set by long press, then deleted from the options
        map().longClickListener.onMapLongClick(new LatLng(51.0266, 13.7239));
        // Accepting the dialog writes the point into the home_location file.
        press(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.getFileStreamPath("home_location").length() > 0);
        press(option(1));
        // length() is 0 both for an empty file and for a missing one, so either counts as deleted.
        assertEquals(0, activity.getFileStreamPath("home_location").length());
        assertEquals("Home location deleted.", ShadowToast.getTextOfLatestToast());

        menuKey();
        press(rows.getChildAt(1)); // Map closes the about screen
        // The Map entry removes the about fragment and closes the drawer.
        assertNull(activity.getFragmentManager().findFragmentByTag("aboutFragment"));
        assertFalse(drawer.isDrawerOpen(rows));
    }
}
