/*
 * Callback for one route result, tagged with the id of its request.
 */
package de.dortario.android.mapbiq.routing;

import de.dortario.android.mapbiq.model.Route;

public interface RouteListener {

	void onRouteReceived(Route route, int requestId);
}
