/*
 * Builds a scrollable list of route steps from a Route passed in the fragment arguments, and draws
 * the route on the map. onCreateView reads the route. onActivityCreated then fills
 * RoutingCommandScrollView with one label per step, draws one line from the first step onward,
 * moves the map to that step's building and floor, and finally anchors the footer at 80 dp. The
 * polylines held on the scroll view and on its stops are removed by clearOverlays.
 */
package de.dortario.android.mapbiq.fragments.footerFragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.RouteStop;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment used to generate a scrollable list of routing-elements indicating list of instructions and details.
 */
public final class RoutingCommandsFragment extends BaseInfoFragment {

	private View rootView = null;
	private RoutingCommandScrollView scrollView;
	private Route route;
	/**
	 * Taken from mapActivity in onActivityCreated; null until then.
	 */
	private com.google.android.gms.maps.GoogleMap map = null;

	@Override
	public void onLayoutReady() {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			infoContainer.setTranslationY(contentHeight - footerHeight);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			infoContainer.setTranslationY(contentWidth - footerHeight);

		}
	}

	/**
	 * Cleans overlays, created by {@link RoutingCommandScrollView}.
	 */
	public void clearOverlays() {

		// Nothing is removed while scrollView or its stops list is null.
		if (scrollView != null) {

			if (scrollView.stops != null) {

				// Each reference is nulled after removal, so a second call finds nothing left to
				// remove.
				if (scrollView.routePolyline != null) {

					scrollView.routePolyline.remove();
					scrollView.routePolyline = null;
				}

				if (scrollView.nextPolyline != null) {

					scrollView.nextPolyline.remove();
					scrollView.nextPolyline = null;
				}

				for (final RouteStop stop : scrollView.stops) {

					final Polyline line = stop.line;

					if (line != null) {

						line.remove();
						stop.line = null;
					}
				}
			}
		}
	}

	/**
	 * @return currently attached {@link MapActivity}
	 */
	public MapActivity getMapActivity() {

		return mapActivity;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		map = mapActivity.map;

		scrollView = (RoutingCommandScrollView) getActivity().findViewById(R.id.routingCommandScrollView);
		scrollView.setSmoothScrollingEnabled(true);

		scrollView.setRoutingCommandFragment(this);

		if (route != null) {

			// 80 dp in pixels, truncated to an int; at density 1.5 this is 120.
			final int itemHeight = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, scrollView.getResources().getDisplayMetrics())).intValue();

			scrollView.container = (LinearLayout) scrollView.findViewById(R.id.routingCommandContainer);

			final ArrayList<ParcelableStop> steps = route.stops;
			scrollView.stops = new ArrayList<RouteStop>();

			// An empty route builds no labels and changes neither the map nor the camera.
			if (steps.size() > 0) {

				final String firstFloor = steps.get(0).city;
				// Inside the loop, step always holds steps[index]: it is read first and only
				// advanced afterwards, and the guard keeps the last pass from reading past the
				// end.
				ParcelableStop step = steps.get(0);

				// one label per route step
				for (int index = 0; index < steps.size(); index++) {

					final RouteStop stop = new RouteStop(step);

					final TextView label = new TextView(scrollView.container.getContext());
					label.setText(step.zipCode);
					// Ids start at 100, so the label of step 3 gets id 103.
					label.setId(index + 100);
					label.setLayoutParams(new FrameLayout.LayoutParams(scrollView.screenWidth, itemHeight));
					label.setGravity(Gravity.CENTER);
					label.setBackgroundColor(0xFFFEFEFE);

					if (index + 1 < steps.size()) {

						step = steps.get(index + 1);
					}

					stop.label = label;
					scrollView.stops.add(stop);
					scrollView.container.addView(label);
				}

				// The scroll view handles its own gestures, acting as both the detector's listener
				// and its own touch listener.
				scrollView.gestureDetector = new GestureDetector(scrollView.context, scrollView);
				scrollView.setOnTouchListener(scrollView);
				// With selectedIndex 0, the line below is drawn only when there are at least two
				// stops.
				scrollView.selectedIndex = 0;

				// draw the remaining route as one line
				if (scrollView.selectedIndex < scrollView.stops.size() - 1) {

					final PolylineOptions lineOptions = new PolylineOptions();
					lineOptions.zIndex = 6.0F;
					lineOptions.color = scrollView.colorBlue;
					lineOptions.width = 20.0F;

					// Points of all stops from selectedIndex on are appended in order, forming one
					// continuous line.
					for (int stopIndex = scrollView.selectedIndex; stopIndex < scrollView.stops.size(); stopIndex++) {

						final List<LatLng> points = scrollView.stops.get(stopIndex).positions;

						for (int pointIndex = 0; pointIndex < points.size(); pointIndex++) {

							lineOptions.add(new LatLng(points.get(pointIndex).latitude, points.get(pointIndex).longitude));
						}
					}

					// Kept as nextPolyline so clearOverlays can remove it later.
					scrollView.nextPolyline = scrollView.mapActivity.map.addPolyline(lineOptions);
				}

				// show building and floor of the current step
				final ParcelableStop current = scrollView.stops.get(scrollView.selectedIndex);
				final String location = current.street;

				// A stop whose street is exactly Outdoor only moves the camera to its own
				// coordinates. Any other street value is turned into a building key, and the map
				// switches building and floor.
				if (location.equals("Outdoor")) {

					map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(current.latitude.doubleValue(), current.longitude.doubleValue())));
				} else {

					// The key is the street in lower case, a colon, then the street in upper case,
					// so Ab gives ab:AB.
					final String buildingKey = location.toLowerCase() + ":" + location.toUpperCase();
					final Building building = BuildingController.getInstance().getBuilding(buildingKey);
					final Building shownBuilding = scrollView.mapActivity.getCurrentBuilding();

					// The map switches only if another building, or none, is shown. The building
					// it replaces is redrawn before the new one.
					if (shownBuilding == null || !building.buildingKey.equals(shownBuilding.buildingKey)) {

						final Building previousBuilding = scrollView.mapActivity.setCurrentBuilding(building);

						if (previousBuilding != null) {

							scrollView.mapActivity.drawBuilding(previousBuilding);
						}

						scrollView.mapActivity.drawBuilding(building);

						// Padding is 10% of screenWidth, so 400 gives 40.
						final int padding = scrollView.screenWidth * 10 / 100;
						map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(building.bounds, padding));
					}

					// The floor layer is switched even when the building was already shown.
					final String floor = RoutingCommandScrollView.toStopKey(current.city);
					scrollView.mapActivity.switchLayer(floor);
				}
			}
		}

		// footerHeight is set after the route setup but before onLayoutReady, which depends on it.
		footerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		// With footerHeight 80 dp at density 2, that is 160 px, and a landscape content height of
		// 900 px, the container sits at 740.
		onLayoutReady();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_routing_commands, container, false);

		// Arguments must have been set when the fragment was created, or this call fails. If there
		// is no route entry, route stays null and onActivityCreated builds no list.
		route = (Route) getArguments().getParcelable("route");

		return rootView;
	}
}
