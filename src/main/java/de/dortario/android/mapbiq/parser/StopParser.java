/*
 * Reads two JSON payloads with the Android JsonReader: a list of stops and a list of arrivals.
 * parseStops and parseArrivals each re-encode the text as UTF-8, pass a reader to readStops or
 * readArrivals, and return null on an IOException. readStops turns each array element into a
 * DefaultStop, takes its two-number coords as the location, and hands its connections array to
 * readConnections. readConnections appends a line and type KeyValue to the stop's tags.
 * readArrivals turns each element into a Measure. The two string constants hold sample payloads in
 * these shapes.
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.model.DefaultStop;
import de.dortario.android.mapbiq.model.KeyValue;
import de.dortario.android.mapbiq.data.entry.Measure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Helping stub for parsing DefaultStops
 */
public final class StopParser {

    /**
     * Example element
     * {"id":"7","name":"A","coords":[51.0,13.7],"connections":[{"line":"3","type":"1"}]} gives
     * buildingKey "7", buildingName "A", location (51.0, 13.7) and one tag ("3", "1"). Missing
     * keys leave the new stop's defaults, and unknown keys are skipped whatever their shape.
     */
    private static ArrayList<DefaultStop> readStops(JsonReader reader) throws IOException {
        ArrayList<DefaultStop> result = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            DefaultStop tmpDefaultStop = new DefaultStop();
            reader.beginObject();
            while(reader.hasNext()) {
                String curName = reader.nextName();
                switch (curName) {
                    case "id":
                        tmpDefaultStop.buildingKey = reader.nextString();
                        break;

                    case "name":
                        tmpDefaultStop.buildingName = reader.nextString();
                        break;

                    case "coords":
                        reader.beginArray();
                        // coords is read as latitude then longitude and must hold exactly two
                        // entries: fewer makes nextDouble throw, more makes endArray throw
                        // IllegalStateException. nextDouble also parses a numeric string.
                        double tmpLatitude = reader.nextDouble();
                        double tmpLongitude = reader.nextDouble();
                        reader.endArray();
                        tmpDefaultStop.location = new LatLng(tmpLatitude, tmpLongitude);
                        break;

                    case "connections":
                        readConnections(reader, tmpDefaultStop);
                        break;

                    default:
                        reader.skipValue();
                }
            }
            result.add(tmpDefaultStop);
            reader.endObject();

        }
        reader.endArray();
        return result;
    }



    //stub response with stops
    private static String stopsJson = "[{\"id\":\"33000513\",\"name\":\"Regensburger Straße\",\"coords\":[51.0263767464009,13.720838027375281],\"connections\":[{\"line\":\"85\",\"type\":\"2\"}]},{\"id\":\"33000742\",\"name\":\"Helmholtzstraße\",\"coords\":[51.02554432253067,13.725468471234988],\"connections\":[{\"line\":\"85\",\"type\":\"2\"}]},{\"id\":\"33000134\",\"name\":\"Münchner Platz\",\"coords\":[51.02988976323264,13.721581160780953],\"connections\":[{\"line\":\"3\",\"type\":\"1\"},{\"line\":\"7\",\"type\":\"1\"},{\"line\":\"8\",\"type\":\"1\"}]},{\"id\":\"33000135\",\"name\":\"Plauen Nöthnitzer Straße\",\"coords\":[51.027619792967364,13.715780674404012],\"connections\":[{\"line\":\"3\",\"type\":\"1\"},{\"line\":\"7\",\"type\":\"1\"},{\"line\":\"8\",\"type\":\"1\"},{\"line\":\"85\",\"type\":\"2\"}]},{\"id\":\"33000727\",\"name\":\"Technische Universität (Fr.-Foerster-Platz)\",\"coords\":[51.029886426673905,13.730932971719042],\"connections\":[{\"line\":\"61\",\"type\":\"2\"},{\"line\":\"63\",\"type\":\"2\"},{\"line\":\"66\",\"type\":\"2\"},{\"line\":\"352\",\"type\":\"3\"},{\"line\":\"360\",\"type\":\"3\"},{\"line\":\"366\",\"type\":\"3\"},{\"line\":\"424\",\"type\":\"3\"},{\"line\":\"672\",\"type\":\"3\"}]},{\"id\":\"33000161\",\"name\":\"Cämmerswalder Straße\",\"coords\":[51.02221985979876,13.717420003761601],\"connections\":[{\"line\":\"3\",\"type\":\"1\"},{\"line\":\"8\",\"type\":\"1\"},{\"line\":\"63\",\"type\":\"2\"}]}]";

    /**
     * Returns null only for an IOException, which covers malformed JSON; a null argument, a value
     * of the wrong kind (IllegalStateException) or a non-numeric coordinate reaches the caller.
     */
    public static ArrayList<DefaultStop> parseStops(String inString) {
        ArrayList<DefaultStop> result;
        //set definite charset to avoid issues
        ByteArrayInputStream in = new ByteArrayInputStream(inString.getBytes(Charset.forName("UTF-8")));

        try {
            result = readStops(new JsonReader(new InputStreamReader(in, "UTF-8")));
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
     * Each connection object becomes one KeyValue(line, type), appended in array order with
     * duplicates kept. A missing line or type stays the empty string set below. Returns true once
     * the array has been read.
     */
    private static boolean readConnections(JsonReader reader, DefaultStop parentStop) throws IOException {
        reader.beginArray();
        while(reader.hasNext()) {
            String line = "";
            String type = "";
            reader.beginObject();
            while(reader.hasNext()) {
                switch (reader.nextName()) {
                    case "line":
                        line = reader.nextString();
                        break;
                    case "type":
                        type = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            parentStop.tags.add(new KeyValue(line, type));
        }
        reader.endArray();
        return true;
    }

    /**
     * Sample arrivals payload: an array of objects with line, direction, arrivalTimeRelative and
     * arrivalTime, the shape readArrivals reads.
     */
    private static String arrivalsJson = "[{\"line\":\"85\",\"direction\":\"Striesen\",\"arrivalTimeRelative\":20,\"arrivalTime\":\"2016-04-26T17:44:52.368Z\"},{\"line\":\"85\",\"direction\":\"Löbtau Süd\",\"arrivalTimeRelative\":25,\"arrivalTime\":\"2016-04-26T17:44:57.368Z\"},{\"line\":\"85\",\"direction\":\"Striesen\",\"arrivalTimeRelative\":49,\"arrivalTime\":\"2016-04-26T17:45:21.368Z\"},{\"line\":\"85\",\"direction\":\"Löbtau Süd\",\"arrivalTimeRelative\":55,\"arrivalTime\":\"2016-04-26T17:45:27.368Z\"},{\"line\":\"85\",\"direction\":\"Striesen\",\"arrivalTimeRelative\":72,\"arrivalTime\":\"2016-04-26T17:45:44.368Z\"}]";

    /**
     * Example {"line":"3","direction":"B","arrivalTimeRelative":20} gives a Measure with unit "3",
     * label "B" and count 20; unknown keys are skipped.
     */
    private static ArrayList<Measure> readArrivals(JsonReader reader) throws IOException {
        ArrayList<Measure> result = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            Measure tmpMeasure = new Measure();
            reader.beginObject();
            while(reader.hasNext()) {
                String curName = reader.nextName();
                switch (curName) {
                    case "line":
                        tmpMeasure.unit = reader.nextString();
                        break;

                    case "direction":
                        tmpMeasure.label = reader.nextString();
                        break;

                    case "arrivalTimeRelative":
                        // nextInt accepts an integral number or numeric string and throws
                        // NumberFormatException for a value such as 2.5 that is not an exact int.
                        tmpMeasure.count = reader.nextInt();
                        break;

                    case "arrivalTime":
                        // arrivalTime is consumed and dropped; only the relative time is kept.
                        reader.nextString();
                        break;

                    default:
                        reader.skipValue();
                }
            }
            result.add(tmpMeasure);
            reader.endObject();

        }
        reader.endArray();
        return result;
    }

    /**
     * Same error handling as parseStops: null on IOException, other exceptions reach the caller.
     */
    public static ArrayList<Measure> parseArrivals(String inString) {
        ArrayList<Measure> result;
        //set definite charset to avoid issues
        ByteArrayInputStream in = new ByteArrayInputStream(inString.getBytes(Charset.forName("UTF-8")));

        try {
            result = readArrivals(new JsonReader(new InputStreamReader(in, "UTF-8")));
        } catch (UnsupportedEncodingException exc) {
            result = null;
            exc.printStackTrace();
        } catch (IOException exc) {
            result = null;
            exc.printStackTrace();
        }

        return result;
    }

}
