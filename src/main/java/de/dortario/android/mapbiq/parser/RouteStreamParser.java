/*
 * Turns route JSON into a Route from javax.json streaming events instead of a tree. Position is
 * tracked with flags: any array start counts as the steps array, an object opened inside it
 * becomes a ParcelableStop, and any other object starts a fresh Route. The last key name is held
 * in tempKey and applied to the next string or number value, then cleared. When a step object
 * closes, its lat and lon become its single position and the step joins the list.
 */
package de.dortario.android.mapbiq.parser;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;

import java.io.StringReader;
import java.util.ArrayList;

import javax.json.spi.JsonProvider;
import javax.json.stream.JsonParser;

/**
 * This class is used to parse routes to a Route Object.
 * It is based on javax.json stream parsing.
 */
public final class RouteStreamParser {

    public static Route parseRouteStream(String routeJson){
        Route route = new Route();
        ArrayList<ParcelableStop> steps = new ArrayList<>();


        //help Variables for parsing
        boolean inRoute = false;
        boolean inRouteStep = false;
        boolean inRouteSteps = false;
        ParcelableStop tempStep = null;
        String tempKey = null;

        //create reader to entry
        StringReader bodyReader = new StringReader(routeJson);
        JsonParser parser = JsonProvider.provider().createParser(bodyReader);

        //parse with stream parsing
        while(parser.hasNext()){
            JsonParser.Event event = parser.next();
            switch(event){
                case START_ARRAY:
                    // Any array start switches into step mode, with no check of its key. Example:
                    // {"start":"A","steps":[{"lat":51.0,"lon":13.7}]} gives start "A" and one step
                    // at (51.0, 13.7).
                    inRouteSteps = true;
                    continue;
                case END_ARRAY:
                    // The list is attached at every array end, so route.stops stays unset when the
                    // JSON holds no array.
                    route.stops = steps;
                    inRouteSteps = false;
                    continue;
                case START_OBJECT:
                    if(inRouteSteps && !inRouteStep) {
                        tempStep = new ParcelableStop();
                        inRouteStep = true;
                        continue;
                    } else {
                        // Every other object, the outermost one and any nested inside a step
                        // included, replaces route with a fresh Route and drops fields read so
                        // far; the steps list carries over.
                        route = new Route();
                        inRoute = true;
                        continue;
                    }
                case END_OBJECT:
                    if(inRouteSteps && inRouteStep) {
                        LatLng position = new LatLng(tempStep.latitude, tempStep.longitude);
                        ArrayList<LatLng> positions = new ArrayList<>();
                        positions.add(position);
                        tempStep.positions = positions;
                        steps.add(tempStep);
                        inRouteStep = false;
                    }
                    continue;
                case KEY_NAME:
                    // Keys before the first object opens are ignored; inRoute is never cleared
                    // once set.
                    if(!inRoute && !inRouteStep) continue;
                    tempKey = parser.getString();
                    continue;
                case VALUE_STRING:
                    String tempValue = parser.getString();
                    if(inRoute && !inRouteStep){
                        if(tempKey.equals("start")){
                            route.start = tempValue;

                        } else if(tempKey.equals("destination")) {
                            route.destination = tempValue;
                        } else if (tempKey.equals("status")){
                            route.status = tempValue;
                        } else if (tempKey.equals("msg")){
                            route.message = tempValue;
                        }
                    } else if(inRouteStep) {
                        if(tempKey.equals("floor")){
                            tempStep.city = tempValue;
                        } else if(tempKey.equals("building")){
                            tempStep.street = tempValue;

                        } else if(tempKey.equals("direction")){
                            tempStep.zipCode = tempValue;
                        } else if(tempKey.equals("name")) {
                            tempStep.name = tempValue;
                        } else if(tempKey.equals("distance")){
                            // A step's distance is read only when it is given as a string; a
                            // numeric distance arrives as VALUE_NUMBER, where only lat and lon are
                            // used.
                            tempStep.rating = Double.parseDouble(tempValue);
                        }
                    }
                    tempKey = null;
                    continue;
                case VALUE_NUMBER:
                    if(inRoute && inRouteStep) {
                        // getString gives the number's text; numbers count only inside a step, so
                        // route-level numbers are ignored.
                        Double tempDouble = Double.valueOf(parser.getString());
                        if (tempKey.equals("lat")) {
                            tempStep.latitude = tempDouble;
                        } else if (tempKey.equals("lon")) {
                            tempStep.longitude = tempDouble;
                        }
                        tempKey = null;
                    }
                    continue;
            }
        }

        return route;

    }

}
