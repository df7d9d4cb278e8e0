/*
 * Asks the routing service of one building for a route between two points and parses the streamed
 * JSON into a Route. Before handing it to the RouteListener, it gives each stop a two-point
 * segment to the next stop.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.routing.RouteListener;
import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.parser.RouteStreamParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * A request for a route calculation. Receives a JSON string and sets the polyline positions between consecutive stops of the route.
 * 
 *
 */
public final class RouteCalculationRequest extends BaseRequest {

	private static String requestName = "RequestRouteCalculationJSON";
	private RouteListener callback = null;
	private int precision;

	public RouteCalculationRequest(String buildingKey, String baseurl, String start, String destination, int precision,
			String language, RouteListener callback) {
		// Start, destination and language are placed into the query as given; key K and base B
		// give B/K/route?start=...&destination=...&lang=....
		super(baseurl + "/" + buildingKey + "/route?" + "start=" + start + "&" + "destination=" + destination + "&" + "lang="
				+ language, new RequestErrorListener(requestName));
		this.precision = precision;
		this.callback = callback;
	}

	@Override
	protected Response<Route> parseNetworkResponse(com.android.volley.NetworkResponse response) {

		Response<Route> result = null;
		try {
			String jsonString = new String(response.data, "UTF-8");
			Route routeInfo = RouteStreamParser.parseRouteStream(jsonString);
			result = Response.success(routeInfo, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	protected void deliverResponse(Object response) {
		Route routeInfo = (Route) response;
		if (routeInfo != null) {
			ArrayList<ParcelableStop> stops = routeInfo.stops;
			// With n stops the loop covers indices 0 to n-2: for stops A, B, C, A gets [A, B], B
			// gets [B, C] and C keeps its positions. Zero or one stop means no iteration.
			for (int i = 0; i < stops.size() - 1; i++) {
				ArrayList<LatLng> positions = new ArrayList<LatLng>();
				positions.add(new LatLng(stops.get(i).latitude, stops.get(i).longitude));
				positions.add(new LatLng(stops.get(i + 1).latitude, stops.get(i + 1).longitude));
				stops.get(i).positions = positions;
			}
			// Called only for a non-null route, after all segments are set.
			callback.onRouteReceived(routeInfo, precision);
		}
	}

}
