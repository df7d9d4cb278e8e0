/*
 * Fetches the departure monitor of one stop and attaches the parsed Measure list to that stop. On
 * delivery the list is wrapped in a Catalog and stored as the stop's "default" attribute set. The
 * stop is then enabled and written back into the BuildingController's buildings. The info footer
 * is shown only while MapActivity is active.
 */
package de.dortario.android.mapbiq.request;

import android.app.FragmentManager;

import com.android.volley.Response;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.NavigationHelper;
import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.data.entry.Measure;
import de.dortario.android.mapbiq.data.item.Catalog;
import de.dortario.android.mapbiq.parser.StopParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Request for requesting Departures from a station.
 */
public final class DeparturesRequest extends com.android.volley.Request {

    private static String requestName = "GetDepartures";
    private DefaultStop station = null;
    /**
     * Kept for the info footer shown after delivery.
     */
    private FragmentManager fragmentManager = null;

    public DeparturesRequest(DefaultStop station, FragmentManager fm) {
        // The BuildingController's activity must be set before construction, as the server URL
        // comes from its resources; the stop's buildingKey ends the path after
        // /dvb/api/v2/monitor/.
        super(BuildingController.getInstance().activity.getResources().getString(R.string.geo_server_url) + "/dvb/api/v2/monitor/" + station.buildingKey, new RequestErrorListener(
                requestName));
        this.station = station;
        this.fragmentManager = fm;
    }

    @Override
    protected Response<ArrayList<Measure>> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<ArrayList<Measure>> result = null;
        try {
            String jsonString = new String(response.data, "UTF-8");
            ArrayList<Measure> measures = StopParser.parseArrivals(jsonString);
            result = Response.success(measures, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        ArrayList<Measure> measures = (ArrayList<Measure>) response;
        // A null list leaves the stop unchanged and shows nothing.
        if (measures != null) {
            new StringBuilder("number of items in list: ").append(measures.size());
            Catalog catalog = new Catalog();
            catalog.measures = measures;
            station.query.item.putAttributeSet("default", catalog);
            station.enabled = true;
            BuildingController buildingController = BuildingController.getInstance();
            buildingController.buildings.replace(station.buildingKey, station);
            // The footer uses the FragmentManager given at construction and appears only while
            // MapActivity reports itself active.
            if (MapActivity.isActive()) {
                NavigationHelper.showInfoFooter(fragmentManager, station, station.query);
            }
        }
    }
}
