/*
 * Shows any non-null route in pedestrian mode whatever its request id, and passes null to
 * showRoute when no route came back.
 */
package de.dortario.android.mapbiq.routing;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.model.Route;

public final class DirectRouteHandler extends RouteHandlerBase implements RouteListener {

	public DirectRouteHandler(MapActivity mapAct) {
		super(mapAct);
	}

	@Override
	public final void onRouteReceived(Route routeInfo, int requestId) {
		if (routeInfo != null) {
			RouteManager.getInstance().setPedestrianMode(true);
			RouteManager.getInstance().showRoute(routeInfo, activity);
		} else {
			RouteManager.getInstance().showRoute(null, activity);
		}
	}
}
