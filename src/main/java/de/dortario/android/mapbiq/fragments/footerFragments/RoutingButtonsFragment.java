/*
 * Shows a footer with two buttons: one toggles location tracking, and the other opens the route
 * search on the map activity. Once the buttons are bound, footerHeight is set to 135 dp and
 * onLayoutReady places the container that far above the content edge.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.LocationController;
import de.dortario.android.mapbiq.building.TrackingManager;

public final class RoutingButtonsFragment extends BaseInfoFragment implements View.OnClickListener {

	@Override
	public void onLayoutReady() {

		// Any orientation value other than landscape or portrait leaves the container's
		// translation as it was.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Landscape anchors on contentHeight and portrait on contentWidth, so the container
			// sits footerHeight pixels above the content's far edge.
			infoContainer.setTranslationY(contentHeight - footerHeight);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			infoContainer.setTranslationY(contentWidth - footerHeight);

		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		final ImageButton imageButtonStartLocalization = (ImageButton) getActivity().findViewById(R.id.imageButton_start_localization);
		final ImageButton imageButtonStartRoutingSearch = (ImageButton) getActivity().findViewById(R.id.imageButton_start_routing_search);

		imageButtonStartLocalization.setOnClickListener(this);
		imageButtonStartRoutingSearch.setOnClickListener(this);

		// Converted from dp to pixels by screen density, so 135 dp at density 2 is 270 px. With a
		// content height of 1000 px, the landscape translation then becomes 730.
		footerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getResources().getDisplayMetrics());
		onLayoutReady();

	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

		case R.id.imageButton_start_localization:

			final TrackingManager tm = TrackingManager.getInstance();

			// Tracking is toggled by whether LocationController is already requesting. Stopping
			// undoes the start steps in reverse order: start runs sensors, listener, tracking, and
			// stop runs tracking, listener, sensors.
			if (LocationController.isRequesting()) {

				tm.stopLocationTracking();
				// Casts the host activity to MapActivity, so this fragment must be hosted by one.
				tm.removeSensorListener((MapActivity) getActivity());
				tm.stopSensors();
			} else {

				tm.startSensors(getActivity());
				tm.addSensorListener((MapActivity) getActivity());
				tm.startLocationTracking(getActivity());

			}

			break;

		case R.id.imageButton_start_routing_search:

			mapActivity.openSearch("doubleSearch");
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_routing_buttons, container, false);
	}

}
