/*
 * Callback for candidate points of one waypoint; RouteFinder reads id 1 as start and 2 as end.
 */
package de.dortario.android.mapbiq.routing;

import de.dortario.android.mapbiq.data.item.Detail;

import java.util.ArrayList;

public interface RoutesListener {


	public void onRoutesReceived(ArrayList<Detail> points, int requestId);
}
