/*
 * Loads a building's color-code configuration for one event and the matching usage texts in each
 * language, then reports to the BuildingController. The parse step builds a LocaleStore from the
 * color codes, registers it under the event name and queues one usage-info StringRequest per
 * language. Those replies fill the store later, and each reply restarts the cache build. Delivery
 * only passes the "config_loaded" marker, the building and the floor on to handleEvent.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;

import de.dortario.android.mapbiq.building.BuildingController;
import de.dortario.android.mapbiq.building.NetworkManager;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.LocaleStore;
import de.dortario.android.mapbiq.model.LocalizedText;
import de.dortario.android.mapbiq.model.Translation;
import de.dortario.android.mapbiq.parser.ColorCodesParser;
import de.dortario.android.mapbiq.parser.UsageInfoParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class BuildingConfigRequest extends com.android.volley.toolbox.StringRequest {

	private static String requestName = "LoadBuildingConfigFromInfo";

	/**
	 * Set to true by the only constructor and forwarded to handleEvent.
	 */
	private boolean reload = false;
	private Building building = null;
	private Floor layerInfo = null;
	private com.android.volley.Request.Priority priority = com.android.volley.Request.Priority.LOW;
        private Translation configInfo;

	/**
	 * reload is always true for this request. The Translation's colorCodesUrl serves as the
	 * request URL.
	 */
	public BuildingConfigRequest(Building building, Floor layerInfo,Translation configInfo) {
		// The success listener is null because deliverResponse is overridden and never calls it.
		super(configInfo.colorCodesUrl, null, new RequestErrorListener(requestName));
		this.reload = true;
		this.building = building;
		this.layerInfo = layerInfo;
                this.configInfo = configInfo;
	}

	/**
	 * Parses the color codes into a new store, then queues one usage-info request per usageInfoUrls key.
	 * Each reply adds a localization under its parsed language, so the store fills after it has
	 * already been registered. Returns the marker "config_loaded".
	 */
	@Override
	protected Response<String> parseNetworkResponse(
			com.android.volley.NetworkResponse response) {
		Response<String> result = null;
		try {
			
                    String configFile = new String(response.data, "UTF-8");
                    // The event name is the key under which the new store is registered in
                    // building.translations.
                    final String eventname = this.configInfo.eventName;
                    
                    final LocaleStore translations = new LocaleStore();
                    new StringBuilder("Load colorCodeMap for event ").append(eventname).append(" from: ").append(configInfo.colorCodesUrl);
                    translations.app = ColorCodesParser.parse(configFile);
                    // Iterates a snapshot of the keys, so changes to usageInfoUrls during the loop do
                    // not affect it.
                    ArrayList<String> copy = new ArrayList<String>(configInfo.usageInfoUrls.keySet());
                    for (String key: copy) {
                        // Yields a null URL when a key was removed from usageInfoUrls after the
                        // snapshot was taken.
                        String usageInfoURL = configInfo.usageInfoUrls.containsKey(key) ? configInfo.usageInfoUrls.get(key) : null;
                        new StringBuilder("Load usageInfo for event ").append(eventname).append(" for language ").append(key)
                                .append(" from: ").append(this.configInfo.colorCodesUrl);
                        // The raw Listener type is why onResponse receives an Object and casts it
                        // to String.
                        com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest (usageInfoURL,new Response.Listener () {
                            @Override
                            public void onResponse(Object response) {
                                String data = (String) response;
                                LocalizedText usageInfo = UsageInfoParser.parseUsageInfo(data);
                                // The localization is stored under the language the parser reads
                                // from the reply, not under the map key that chose the URL.
                                translations.putLocalization(usageInfo.language, usageInfo);
                                // Runs once per usage-info reply, so with three languages the
                                // cache build is started three times.
                                BuildingController.getInstance().startCacheBuild();
                                
                            }
                        },
                        new RequestErrorListener(requestName));
                        NetworkManager.getInstance().addToRequestQueue(req);
                    
                    }
                    // This runs on Volley's worker thread. When building.translations is null the
                    // store is not registered anywhere, though the queued replies still fill it.
                    if (building.translations != null)
                        building.translations.put(eventname, translations);
                  
                    result = Response.success("config_loaded",
					com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void deliverResponse(String response) {

		BuildingController buildingController = BuildingController
				.getInstance();
		buildingController.handleEvent(building,layerInfo, response, reload);
	}

	/**
	 * LOW lets Volley serve higher-priority requests, such as the HIGH bounds request, first.
	 */
	@Override
	public com.android.volley.Request.Priority getPriority() {
		return this.priority;
	}

}
