/*
 * Holds the MapActivity that subclasses use for resources, strings and showing routes.
 */
package de.dortario.android.mapbiq.routing;

import de.dortario.android.mapbiq.MapActivity;

public abstract class RouteHandlerBase {

	MapActivity activity;
	
	public RouteHandlerBase(MapActivity act){
		super();
		this.activity=act;
	}
}
