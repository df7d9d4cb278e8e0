/*
 * Builds an outdoor routing URL from two coordinates on the configured geo server and parses the
 * JSON reply into a Route labelled as an outdoor route. The Route is then handed to the
 * RouteListener with a fixed precision. A reply the parser cannot turn into a Route yields no
 * result.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.routing.RouteListener;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.parser.RouteParser;

import java.io.UnsupportedEncodingException;

/**
 * Requests an outdoor route between a start and an end coordinate from the routing service.
 *
 */
public final class OsmRouteRequest extends BaseRequest {

	private static String routeUrl = "/routing/route";
	private static String format = "json";
	private static String language = "de";
	private static String requestName = "RequestOSMRouteJSON";
	private RouteListener callback = null;
	/**
	 * No constructor argument or setter changes it, so every callback receives precision 5.
	 */
	private int precision = 5;

	/**
	 * Inits the requests with a start- and end-coordinate.
	 *
	 * @param startPoint
	 * @param destinationPoint
	 * @param callback
	 */
	public OsmRouteRequest(LatLng startPoint, LatLng destinationPoint, RouteListener callback) {
		super(buildUrl(startPoint, destinationPoint), new RequestErrorListener(requestName));
		this.callback = callback;
		new StringBuilder("Routing Request from startPoint=").append(startPoint.latitude).append(", ")
				.append(startPoint.longitude).append(" to destinationPoint=").append(destinationPoint.latitude)
				.append(", ").append(destinationPoint.longitude);
	}

	/**
	 * Static because it runs inside the super call, before the instance exists; start (51.05,
	 * 13.74) and end (51.03, 13.72) give geo_server_url +
	 * "/routing/route?start=51.05,13.74&end=51.03,13.72&lang=de".
	 */
	private static String buildUrl(LatLng startPoint, LatLng destinationPoint) {
		StringBuilder urlBuilder = new StringBuilder();
		// Needs the BuildingController's activity to be set, since the server URL comes from its
		// string resources.
		urlBuilder.append(BuildingController.getInstance().activity.getResources().getString(R.string.geo_server_url) + routeUrl);
		urlBuilder.append("?");
		urlBuilder.append("start=" + startPoint.latitude + "," + startPoint.longitude + "&");
		urlBuilder.append("end=" + destinationPoint.latitude + "," + destinationPoint.longitude + "&");
		urlBuilder.append("lang=" + language);
		return urlBuilder.toString();
	}

	/**
	 * Parses the route and sets its title, name and status.
	 *
	 * @param response
	 */
	@Override
	protected Response<Route> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		Response<Route> result = null;
		try {
			String jsonString = new String(response.data, "UTF-8");
			Route route = RouteParser.parseRoute(jsonString);
			
			if (route != null) {
                route.title = "Outdoor Route";
                route.name = "Outdoor Route";
                // The status "200" and both names are fixed values, set whatever the reply
                // contained.
                route.status = "200";
                result = Response.success(route, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
            }
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void deliverResponse(Object response) {
		Route route = (Route) response;
		// Receives the Route produced by parseNetworkResponse; the callback must be non-null.
		callback.onRouteReceived(route, precision);
	}

}
