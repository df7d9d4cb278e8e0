/*
 * Parses a JSON object whose fl member maps numeric-string keys to string values into a map from
 * integer to string, skipping any other top-level members. parse returns null when reading throws
 * an IOException.
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class FloorMapParser {

	private static HashMap<Integer, String> parseFloorMap(JsonReader reader) throws IOException {
		HashMap<Integer, String> floorMap = new HashMap<Integer, String>();
		reader.beginObject();
		while (reader.hasNext()) {
			String objectName = reader.nextName();
			if (objectName.equals("fl")) {
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					String value = reader.nextString();
					// Keys must be decimal integers, e.g. "3" becomes 3, or Integer.valueOf throws
					// NumberFormatException. A repeated key keeps the last value.
					floorMap.put(Integer.valueOf(key), value);
				}
				reader.endObject();
			} else reader.skipValue();
		}
		reader.endObject();
		return floorMap;
	}
	
	public static HashMap<Integer, String> parse(String json) {
		HashMap<Integer, String> floorMap = null;
		InputStream stream = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
		try {
			floorMap = parseFloorMap(new JsonReader(new InputStreamReader(stream, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return floorMap;
	}
	
}
