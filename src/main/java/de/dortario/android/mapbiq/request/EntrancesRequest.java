/*
 * Fetches all entrances of a station as JSON and parses them into Detail rooms during Volley's
 * parse step. On delivery it passes them with the stored limit to the RoutesListener. Unlike the
 * best-entrances request, the URL carries no building key.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;

import de.dortario.android.mapbiq.routing.RoutesListener;
import de.dortario.android.mapbiq.data.item.Detail;
import de.dortario.android.mapbiq.parser.RoomParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Request for the entrances, which are passed to the listener.
 *
 */
public final class EntrancesRequest extends BaseRequest {

	private static String requestName = "RequestEntrancesJSON";
	private RoutesListener callback = null;
	/**
	 * Not sent to the server; only forwarded to the callback.
	 */
	private int limit = 0;

	/**
	 * The result is baseUrl/stationName/entrances.
	 */
	public EntrancesRequest(String stationName, String baseUrl, int limit, RoutesListener callback) {
		super(baseUrl + "/" + stationName + "/entrances", new RequestErrorListener(requestName));
		new StringBuilder("Entrances Request to: ").append(baseUrl).append("/").append(stationName).append("/entrances");
		this.limit = limit;
		this.callback = callback;
	}

	@Override
	protected Response<ArrayList<Detail>> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		Response<ArrayList<Detail>> result = null;
		try {
			String jsonString = new String(response.data, "UTF-8");
			// Parsing runs on Volley's worker thread; only deliverResponse reaches the callback.
			ArrayList<Detail> rooms = RoomParser.parseRooms(jsonString);
			result = Response.success(rooms, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void deliverResponse(Object response) {
		ArrayList<Detail> rooms = (ArrayList<Detail>) response;
		// The callback is used without a null check, so a non-null RoutesListener must be given.
		callback.onRoutesReceived(rooms, limit);
	}

}
