/*
 * Base for the info pages shown in the footer. Once the host activity exists, it keeps the
 * activity as a MapActivity, looks up the shared info container and records the display size. It
 * then calls onLayoutReady so subclasses can build their layout from those fields. Subclasses
 * should therefore read mapActivity, infoContainer, contentWidth and contentHeight only from
 * onLayoutReady onward.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.widget.RelativeLayout;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;

public abstract class BaseInfoFragment extends Fragment {

    /**
     * Holds a MapActivity reference for easy interaction with the map.
     */
    protected MapActivity mapActivity;

    /**
     * These stay 0 until onActivityCreated. They also stay 0 when the orientation is neither
     * landscape nor portrait, because only those two cases assign them.
     */
    protected float contentWidth = 0;
    protected float contentHeight = 0;
    protected float footerHeight = 0;

    protected RelativeLayout infoContainer;

    public abstract void onLayoutReady();

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fill mapActivity reference.
        final Activity attachedActivity = getActivity();
        if (attachedActivity instanceof MapActivity) {
            this.mapActivity = (MapActivity) attachedActivity;
        }
        this.infoContainer = (RelativeLayout) this.mapActivity.findViewById(R.id.infoContainer);

        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // Landscape takes the display size as it is, while portrait swaps the axes, so
        // contentWidth gets size.y and contentHeight gets size.x.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.contentWidth = size.x;
            this.contentHeight = size.y;
        }
        else
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.contentWidth = size.y;
                this.contentHeight = size.x;
            }
        // Called last so that the subclass sees every field already filled.
        this.onLayoutReady();
    }

}
