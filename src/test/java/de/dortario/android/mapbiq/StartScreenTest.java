/*
 * Starts the app and checks the first screen. The fragments found under the tags "HeaderFragment"
 * and "FooterFragment" must be a SearchingFragment and a RoutingButtonsFragment. The camera must
 * sit at 51.0260, 13.7250 at zoom 17, and the drawer must be closed while its list already holds
 * its rows.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.view.View;

import android.support.v4.widget.DrawerLayout;

import org.junit.Test;

import de.dortario.android.mapbiq.fragments.footerFragments.RoutingButtonsFragment;
import de.dortario.android.mapbiq.fragments.main.SearchingFragment;

/** Job 1: the map screen opens at the default location with header, footer and drawer. */
public class StartScreenTest extends AppHarness {

    @Test
    public void opensAtDefaultLocationWithHeaderFooterAndDrawer() {
        startApp();
        FragmentManager fm = activity.getFragmentManager();
        assertTrue(fm.findFragmentByTag("HeaderFragment") instanceof SearchingFragment);
        assertTrue(fm.findFragmentByTag("FooterFragment") instanceof RoutingButtonsFragment);
        // The 1e-9 tolerance means any shift of the start point, even in a late digit, fails; the
        // zoom must match exactly.
        assertEquals(51.0260, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(13.7250, map().getCameraPosition().target.longitude, 1e-9);
        assertEquals(17f, map().getCameraPosition().zoom, 0f);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawerList = activity.findViewById(R.id.recyclerView_drawer);
        assertFalse(drawer.isDrawerOpen(drawerList));
        // a header row, then the six drawer entries
        assertEquals(7, ((android.view.ViewGroup) drawerList).getChildCount());
    }
}
