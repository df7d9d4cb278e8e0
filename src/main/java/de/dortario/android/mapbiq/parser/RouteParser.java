/*
 * Turns a route JSON string into a Route using the Android JsonReader pull API. parseRoute
 * re-encodes the text as UTF-8 and hands a reader to readRoute, which walks the top-level object.
 * The "summery" object supplies the start and destination names, and each element of the "steps"
 * array becomes a ParcelableStop through readStep. readStep gets a stop's points from
 * decodePolyline and places the stop at the last one. Values the model does not keep are still
 * read, because the reader must move past every value before it can take the next name.
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.model.ParcelableStop;
import de.dortario.android.mapbiq.model.Route;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * This class is used to parse route JSON to a Route Object.
 * It is based on the android JsonReader class.
 */
public final class RouteParser {
    /**
     * Reads one route object. Only the "summery" and "steps" keys are read at the top level, other
     * keys are skipped; the start and end names are taken from "summery".
     */
    private static Route readRoute(JsonReader reader) throws IOException {
        Route route = new Route();
        ArrayList<ParcelableStop> steps = new ArrayList<>();

        reader.beginObject();

        while(reader.hasNext()) {
            String name = reader.nextName();
            if(name.equals("summery")) {
                reader.beginObject();
                while(reader.hasNext()) {
                    switch (reader.nextName()){
                        case "start":
                            route.start = reader.nextString();
                            break;
                        case "end":
                            route.destination = reader.nextString();
                            break;
                        // time and distance are read and dropped so the reader moves past them;
                        // nextString also returns the text of a JSON number, so either form is
                        // accepted.
                        case "time":
                            reader.nextString();
                            break;
                        case "distance":
                            reader.nextString();
                            break;
                        case "polyline":
                            decodePolyline(reader.nextString());
                            break;
                        // bbox is entered and left explicitly, so its values are consumed and the
                        // reader is back inside the summery object for the next name.
                        case "bbox":
                            reader.beginObject();
                            while(reader.hasNext()){
                                switch (reader.nextName()){
                                    case "min":
                                        reader.nextString();
                                        break;
                                    case "max":
                                        reader.nextString();
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            reader.endObject();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();

            } else if(name.equals("steps")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    steps.add(readStep(reader));
                }
                reader.endArray();
                // route.stops is set only when a "steps" key is present.
                route.stops = steps;
            } else {
                // skipValue passes over a whole value, nested objects and arrays included, so
                // unknown top-level keys of any shape are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();

        return route;
    }

    /**
     * Returns null when reading fails with an IOException, which covers malformed JSON. Other
     * exceptions reach the caller: a null argument fails at getBytes, a value of the wrong kind
     * makes JsonReader throw IllegalStateException, and a non-numeric step distance throws
     * NumberFormatException.
     */
    public static Route parseRoute(String routeJson) {
        Route result;
        //set definite charset to avoid issues
        ByteArrayInputStream in = new ByteArrayInputStream(routeJson.getBytes(Charset.forName("UTF-8")));

        try {
            result = readRoute(new JsonReader(new InputStreamReader(in, "UTF-8")));
        } catch (UnsupportedEncodingException exc) {
            result = null;
            exc.printStackTrace();
        } catch (IOException exc) {
            result = null;
            exc.printStackTrace();
        }

        return result;
    }

    /**
     * street and city start as "Outdoor" and no key here overwrites them; instruction goes to
     * zipCode and distance to rating. Example: polyline "51.02,13.72 51.03,13.73" gives two
     * positions, and the stop lands at latitude 51.03, longitude 13.73.
     */
    private static ParcelableStop readStep(JsonReader reader) throws IOException{
        // if not localisation outdoor
        ParcelableStop result = new ParcelableStop();
        result.street = "Outdoor";
        result.city = "Outdoor";
        reader.beginObject();
        while(reader.hasNext()) {
            switch (reader.nextName()){
                case "instruction":
                    result.zipCode = reader.nextString();
                    break;
                case "instruction_code":
                    reader.nextString();
                    break;
                case "time":
                    reader.nextString();
                    break;
                case "distance":
                    result.rating = new Double(reader.nextString());
                    break;
                case "direction":
                    reader.nextString();
                    break;
                case "polyline":
                    ArrayList<LatLng> positions = decodePolyline(reader.nextString());
                    result.positions = positions;
                    // When no token forms a pair the list is empty, and get(-1) throws
                    // IndexOutOfBoundsException.
                    result.latitude = positions.get(positions.size() - 1).latitude;
                    result.longitude = positions.get(positions.size() - 1).longitude;
                    break;
                default:
                    // Unknown step keys are consumed with nextString, so they must hold a string
                    // or number; an object, array, boolean or null there makes JsonReader throw
                    // IllegalStateException.
                    reader.nextString();
                    break;
            }
        }
        reader.endObject();

        return result;
    }


    /**
     * Splits on single spaces into tokens and each token on commas; only tokens with exactly two
     * parts become a LatLng, first part as latitude. Example: "51.0,13.7 x 51.1,13.8" yields two
     * points and "x" is dropped. A two-part token that is not numeric throws
     * NumberFormatException.
     */
    private static ArrayList<LatLng> decodePolyline(String inputEncodedPolyline){
        ArrayList<LatLng> result = new ArrayList<>();
        String[] tokens = inputEncodedPolyline.split(" ");
        if(tokens != null && tokens.length > 0) {
            for (int tokenPos = 0; tokenPos < tokens.length; tokenPos++) {
                String[] pair = tokens[tokenPos].split(",");
                if(pair != null && pair.length == 2) {
                    result.add(new LatLng(new Double(pair[0]), new Double(pair[1])));
                }
            }
        } else {
            result = null;
        }
        return result;
    }

}
