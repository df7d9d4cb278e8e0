/*
 * Shows a route only when it is non-null and arrived under request id 5, switching to pedestrian
 * mode first; any other call passes null to showRoute.
 */
package de.dortario.android.mapbiq.routing;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.model.Route;

public final class SingleRouteHandler extends RouteHandlerBase implements
RouteListener {

	private Route pendingRoute = null;

	public SingleRouteHandler(MapActivity mapAct) {
		super(mapAct);
	}

	@Override
	public final void onRouteReceived(Route route, int requestId) {
		if (route != null && requestId == 5) {
			RouteManager.getInstance().setPedestrianMode(true);
			RouteManager.getInstance().showRoute(route, activity);
		} else {
			RouteManager.getInstance().showRoute(null, activity);
		}
	}
}
