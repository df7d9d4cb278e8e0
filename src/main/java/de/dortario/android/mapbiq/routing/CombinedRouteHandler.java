/*
 * Collects up to three routes for one trip: the indoor start leg (request id 3), the indoor end
 * leg (4) and the outdoor leg (5), as requested by RouteFinder. Each onRouteReceived call stores
 * its route and sets a flag. Once every expected leg has come in, mergeRoutes joins them in start,
 * outdoor, end order and the result goes to RouteManager in compass mode. An indoor leg is
 * expected only for a waypoint of type 30.
 */
package de.dortario.android.mapbiq.routing;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.data.item.Detail;

import java.util.ArrayList;

public final class CombinedRouteHandler extends RouteHandlerBase implements RouteListener {

	private ArrayList<Detail> startPoints = null;
	private ArrayList<Detail> endPoints = null;

	private Detail startPoint = null;
	private Detail endPoint = null;

	private Route indoorStartRoute = null;
	private Route outdoorRoute = null;
	private Route indoorEndRoute = null;

	/**
	 * The has-route flags are set in onRouteReceived and never reset, so one handler serves one
	 * trip.
	 */
	private boolean startReady = false;
	private boolean endReady = false;
	private boolean hasStartRoute = false;
	private boolean hasEndRoute = false;
	private boolean hasOutdoorRoute = false;

	private String serverUrl = null;

	private StopRecord startWaypoint;
	private StopRecord endWaypoint;

	public CombinedRouteHandler(StopRecord startWaypoint, StopRecord endWaypoint,
			MapActivity mapAct) {
		super(mapAct);
		this.startWaypoint = startWaypoint;
		this.endWaypoint = endWaypoint;
		this.serverUrl = activity.getResources().getString(
				R.string.routing_server_url);
	}

	/**
	 * Copies route1 except its last stop and adds a transition stop at that last stop's position.
	 * The transition stop carries the command text in zipCode and a two-point line to route2's
	 * first position. route2 is then appended whole. For route1 [A,B,C] and route2 [D,E] the
	 * result is [A,B,T,D,E], where T has C's name and coordinates. route1 must be non-empty and
	 * route2's first stop must have a position.
	 */
	private static ArrayList<ParcelableStop> mergeRoutes(
			final ArrayList<ParcelableStop> route1,
			final ArrayList<ParcelableStop> route2, final String command) {
		ArrayList<ParcelableStop> route = new ArrayList<ParcelableStop>();

		for (int i = 0; i < route1.size() - 1; i++) {
			route.add(route1.get(i));
		}
		ParcelableStop lastStop = route1.get(route1.size() - 1);
		LatLng endPosition = route2.get(0).positions.get(0);
		ParcelableStop transitionStop = new ParcelableStop();
		transitionStop.street = "Outdoor";
		transitionStop.city = "Outdoor";
		transitionStop.latitude = lastStop.latitude;
		transitionStop.longitude = lastStop.longitude;
		transitionStop.name = lastStop.name;
		transitionStop.zipCode = command;
		transitionStop.rating = 0.0;
		transitionStop.website = "duration";
		ArrayList<LatLng> geometry = new ArrayList<LatLng>();
		geometry.add(new LatLng(lastStop.latitude, lastStop.longitude));
		geometry.add(endPosition);
		transitionStop.positions = geometry;
		route.add(transitionStop);

		for (int i = 0; i < route2.size(); i++) {
			route.add(route2.get(i));
		}

		return route;
	}

	@Override
	public final void onRouteReceived(Route routeInfo, int requestId) {
		// An id outside 3 to 5 passes null to showRoute but does not skip the completeness check
		// below.
		if (requestId == 3) {
			hasStartRoute = true;
			indoorStartRoute = routeInfo;
		} else if (requestId == 4) {
			hasEndRoute = true;
			indoorEndRoute = routeInfo;
		} else if (requestId == 5) {
			hasOutdoorRoute = true;
			outdoorRoute = routeInfo;
		} else {
			RouteManager.getInstance().showRoute(null, activity);
		}

		// Runs once the outdoor route and every indoor route requested (for a type 30 end) have
		// arrived. Earlier calls only store the route.
		if (hasOutdoorRoute && (hasStartRoute || startWaypoint.type != 30) && (hasEndRoute || endWaypoint.type != 30)) {
			// Joining needs the outdoor leg and at least one indoor leg; otherwise null is shown.
			if (outdoorRoute != null && (indoorStartRoute != null
					|| indoorEndRoute != null)) {
				ArrayList<ParcelableStop> completeRoute = null;
				// Without an indoor start leg the outdoor stops are used as they are, and the end
				// leg, if any, is appended to them. mergeRoutes builds a new list, so
				// outdoorRoute.stops is not changed.
				if (startWaypoint.type == 30 && indoorStartRoute != null) {
					completeRoute = mergeRoutes(indoorStartRoute.stops,
							outdoorRoute.stops,
							activity.getString(R.string.routing_command_leavebuilding));
				} else {
					completeRoute = outdoorRoute.stops;
				}
				if (endWaypoint.type == 30 && indoorEndRoute != null) {
					completeRoute = mergeRoutes(completeRoute,
							indoorEndRoute.stops,
							activity.getString(R.string.routing_command_enterbuilding));
				}
				// Start and end names come from the first and last stops of the joined list.
				Route finalRoute = new Route();
				finalRoute.stops = completeRoute;
				finalRoute.startName = completeRoute.get(0).name;
				finalRoute.endName = completeRoute.get(completeRoute.size() - 1).name;
				finalRoute.summary = "Route from " + completeRoute.get(0).name
						+ " to " + completeRoute.get(completeRoute.size() - 1).name;
				finalRoute.title = "Combined Route";
				finalRoute.status = "200";
				RouteManager.getInstance().setCompassMode(true);
				RouteManager.getInstance().showRoute(finalRoute, activity);
			} else {
				RouteManager.getInstance().showRoute(null, activity);
			}
		}
	}
}
