/*
 * Picks the start and end points of a trip and requests the routes between them. onRoutesReceived
 * is called with candidate points for the start (request id 1) and the end (request id 2).
 * startReady and endReady record across calls which sides are known. Once both are, the closest
 * start/end pair is chosen. Either a single route is then requested through SingleRouteHandler, or
 * indoor legs plus an outdoor leg are requested through one shared CombinedRouteHandler.
 */
package de.dortario.android.mapbiq.routing;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.NetworkManager;
import de.dortario.android.mapbiq.building.RouteManager;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.data.item.Detail;
import de.dortario.android.mapbiq.request.OsmRouteRequest;
import de.dortario.android.mapbiq.request.RouteCalculationRequest;

import java.util.ArrayList;

public final class RouteFinder extends RouteHandlerBase implements RoutesListener {

	private ArrayList<Detail> startPoints = null;
	private ArrayList<Detail> endPoints = null;

	private Detail startPoint = null;
	private Detail endPoint = null;

	private Route indoorStartRoute = null;
	private Route outdoorRoute = null;
	private Route indoorEndRoute = null;

	/**
	 * The ready flags are never reset, so a RouteFinder serves one trip.
	 */
	private boolean startReady = false;
	private boolean endReady = false;
	private boolean hasStartRoute = false;
	private boolean hasEndRoute = false;
	private boolean hasOutdoorRoute = false;

	private String serverUrl = null;

	private StopRecord startWaypoint;
	private StopRecord endWaypoint;

	public RouteFinder(StopRecord startWaypoint, StopRecord endWaypoint, MapActivity mapAct) {
		super(mapAct);
		this.startWaypoint = startWaypoint;
		this.endWaypoint = endWaypoint;
		this.serverUrl = activity.getResources().getString(R.string.routing_server_url);
	}

	@Override
	public final void onRoutesReceived(ArrayList<Detail> points, int requestId) {

		// A type 20 waypoint needs no candidate response: on the first call it gets one "Outdoor"
		// point at its own coordinates and counts as ready.
		if (startWaypoint.type == 20 && !startReady) {
			Detail start = new Detail();
			start.latitude = startWaypoint.latitude;
			start.longitude = startWaypoint.longitude;
			start.weight =  0.0;
			start.level = 0;
			start.setBuildingId("Outdoor");
			start.setFloorNumber("Outdoor");
			ArrayList<Detail> list = new ArrayList<Detail>();
			list.add(start);
			startPoints = list;
			startReady = true;
		}

		if (endWaypoint.type == 20 && !endReady) {
			Detail end = new Detail();
			end.latitude = endWaypoint.latitude;
			end.longitude = endWaypoint.longitude;
			end.weight =  0.0;
			end.level = 0;
			end.setBuildingId("Outdoor");
			end.setFloorNumber("Outdoor");
			ArrayList<Detail> list = new ArrayList<Detail>();
			list.add(end);
			endPoints = list;
			endReady = true;
		}


		// With no candidates the start falls back to a single point at its own coordinates and
		// becomes type 10, so it passes the type 10 or 20 test below. Its name becomes the
		// address, a colon and the address in upper case, so "Hall" gives "Hall:HALL".
		if (requestId == 1) {
			startReady = true;
			if(points==null||points.size()==0){
				Detail start = new Detail();
				start.latitude = startWaypoint.latitude;
				start.longitude = startWaypoint.longitude;
				start.weight =  0.0;
				start.level = 0;
				start.setBuildingId("Outdoor");
				start.setFloorNumber("Outdoor");
				ArrayList<Detail> list = new ArrayList<Detail>();
				list.add(start);
				startPoints = list;
				startWaypoint.type = 10;
				startWaypoint.name=startWaypoint.address+":"+startWaypoint.address.toUpperCase();
			}
			else{
				startPoints = points;
			}

		} else if (requestId == 2) {
			// The same fallback applies to the end side.
			endReady = true;
			if(points==null||points.size()==0){

				Detail end = new Detail();
				end.latitude = endWaypoint.latitude;
				end.longitude = endWaypoint.longitude;
				end.weight =  0.0;
				end.level = 0;
				end.setBuildingId("Outdoor");
				end.setFloorNumber("Outdoor");
				ArrayList<Detail> list = new ArrayList<Detail>();
				list.add(end);
				endPoints = list;
				endWaypoint.type = 10;
				endWaypoint.name=endWaypoint.address+":"+endWaypoint.address.toUpperCase();

			}
			else{
				endPoints = points;
			}
		}

		if (startReady && endReady) {
			Detail closestStart = null;
			Detail closestEnd = null;

			// A limit of 1e8 metres. If no pair is closer, closestStart stays null and showRoute gets
			// null.
			double shortestDistance = 100000000;
			// Tries every start/end pair; the strict less-than keeps the first of equally distant
			// pairs.
			for (Detail start : startPoints) {
				for (Detail end : endPoints) {
					double lat1 = start.latitude;
					double lng1 = start.longitude;

					double lat2 = end.latitude;
					double lng2 = end.longitude;
					// approximate metres per degree of longitude and latitude
					double dx = (lng1 - lng2) * 71.5 * 1000.0;
					double dy = (lat1 - lat2) * 111.3 * 1000.0;
					double distance = StrictMath.sqrt((dx * dx + dy * dy));
					if (distance < shortestDistance) {
						closestStart = start;
						closestEnd = end;
						shortestDistance = distance;
					}
				}
			}

			if (closestStart != null && closestEnd != null) {
				if (closestStart != null && closestEnd != null) {
					this.startPoint = closestStart;
					this.endPoint = closestEnd;
					// When both waypoints are type 10 or 20, no indoor leg is requested and the
					// route goes straight between the closest points.
					if((startWaypoint.type==10||startWaypoint.type==20)&&(endWaypoint.type==10||endWaypoint.type==20)){
						SingleRouteHandler routeHandler = new SingleRouteHandler(activity);
						NetworkManager.getInstance().addPriorityRequest(
								new OsmRouteRequest(new LatLng(closestStart.latitude,
										closestStart.longitude), new LatLng(closestEnd.latitude,
												closestEnd.longitude), routeHandler));
					}else{
						// If neither chosen point names an item, the same single request is made.
						if (startPoint.getItemName() == null
								&& endPoint.getItemName() == null) {
							SingleRouteHandler dRouteHandler = new SingleRouteHandler(
									activity);
							NetworkManager.getInstance().addPriorityRequest(
									new OsmRouteRequest(new LatLng(closestStart.latitude,
											closestStart.longitude), new LatLng(closestEnd.latitude,
													closestEnd.longitude), dRouteHandler));
						} else {
							// One handler receives every leg, so it can wait for all of them
							// before joining.
							CombinedRouteHandler combinedHandler = new CombinedRouteHandler(
									startWaypoint, endWaypoint, activity);
	
							// The start leg runs from the waypoint name to the chosen point's item
							// and is tagged 3. The end leg runs from the chosen item to the
							// waypoint name and is tagged 4. These tags match the ids
							// CombinedRouteHandler checks.
							if (startWaypoint.type == 30) {
								NetworkManager
										.getInstance()
										.addPriorityRequest(
												new RouteCalculationRequest(
														startWaypoint.address, this.serverUrl,
														startWaypoint.name, startPoint
														.getItemName(), 3, activity
														.getString(R.string.language),
														combinedHandler));
							}
							if (endWaypoint.type == 30) {
								NetworkManager
										.getInstance()
										.addPriorityRequest(
												new RouteCalculationRequest(endWaypoint.address,
														this.serverUrl, endPoint.getItemName(),
														endWaypoint.name, 4, activity
														.getString(R.string.language),
														combinedHandler));
							}
							// The outdoor leg joins the two chosen points and is always requested
							// in this branch.
							NetworkManager.getInstance().addPriorityRequest(
									new OsmRouteRequest(new LatLng(closestStart.latitude,
											closestStart.longitude), new LatLng(closestEnd.latitude,
													closestEnd.longitude), combinedHandler));
						}
					}

				}
			} else {
				RouteManager.getInstance().showRoute(null, activity);
			}
		}
	}
}
