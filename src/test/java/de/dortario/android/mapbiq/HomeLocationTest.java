/*
 * Checks the home-location flow that a long press on the map starts. A temporary marker and a
 * confirmation dialog appear, and either answer closes the dialog and removes the marker. Yes
 * stores the point so a fresh start centres the camera on it, and no writes nothing.
 */
package de.dortario.android.mapbiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: a long press offers the point as home; yes stores it for the next start, no drops it. */
public class HomeLocationTest extends AppHarness {

    private final LatLng point = new LatLng(51.0266, 13.7239);

    /** Long-presses the point, checks the marker and the question, and answers with the button. */
    private void longPressAndAnswer(int button) {
        // The marker count before the press is the index where the new marker must appear.
        int markers = map().markers.size();
        map().longClickListener.onMapLongClick(point);
        Marker marker = map().markers.get(markers);
        assertEquals(point, marker.position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.action_setashome), shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(map().markers.contains(marker));
    }

    @Test
    public void yesStoresThePointAndTheNextStartOpensThere() throws Exception {
        startApp();
        longPressAndAnswer(AlertDialog.BUTTON_POSITIVE);
        // Tears the activity down and resets the statics, so the next startApp acts like a new
        // launch that only has the stored file to go on.
        controller.pause().stop().destroy();
        clearSingletons();
        startApp();
        // A tolerance of 1e-9 degrees allows only tiny rounding of the stored coordinates.
        assertEquals(point.latitude, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(point.longitude, map().getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void noLeavesTheHomeLocationAsItWas() throws Exception {
        startApp();
        longPressAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        // Answering no must leave no home_location file at all.
        assertTrue(!activity.getFileStreamPath("home_location").exists());
    }
}
