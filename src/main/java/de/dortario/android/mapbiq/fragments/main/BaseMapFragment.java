package de.dortario.android.mapbiq.fragments.main;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import de.dortario.android.mapbiq.MapActivity;

/**
 * The BaseMapFragment gives other Fragments the possibility of holding a
 * MapActivity reference to be able to interact with the map easily.
 */
public abstract class BaseMapFragment extends Fragment implements View.OnClickListener {

    /** Holds a MapActivity reference for easy interaction with the map. */
    protected MapActivity mapActivity;

    /**
     * mapActivity stays null when the host is not a MapActivity, so subclasses that call through
     * it need a MapActivity host.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fill mapActivity reference.
        final Activity attachedActivity = getActivity();
        if (attachedActivity instanceof MapActivity) {
            mapActivity = (MapActivity) attachedActivity;
        }
    }
}
