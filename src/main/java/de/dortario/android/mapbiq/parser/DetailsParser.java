/*
 * Reads a details JSON object with Android's JsonReader into a Catalog. The top-level attributes,
 * demo, simple_content and schedule members each go to their own helper, and any other member is
 * skipped. Each helper consumes exactly its own value, so the outer loop can continue with the
 * next name. A member that is absent leaves its Catalog field untouched. IOExceptions, including
 * malformed JSON, are printed and make parseDetails return null.
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import de.dortario.android.mapbiq.model.StringPair;
import de.dortario.android.mapbiq.data.entry.Label;
import de.dortario.android.mapbiq.data.entry.IdEntry;
import de.dortario.android.mapbiq.data.entry.Reference;
import de.dortario.android.mapbiq.data.entry.TextEntry;
import de.dortario.android.mapbiq.data.entry.Typed;
import de.dortario.android.mapbiq.data.item.Catalog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public final class DetailsParser {
	
	private static ArrayList<StringPair> parseAttributes(JsonReader reader) throws IOException {
		ArrayList<StringPair> attributes = new ArrayList<StringPair>();
		reader.beginObject();
		while(reader.hasNext()) {
			String key = reader.nextName();
			// Only string-valued attributes are kept, in document order. Numbers, booleans, nested
			// objects and arrays are skipped.
			if (reader.peek() == JsonToken.STRING) {
				String value = reader.nextString();
				attributes.add(new StringPair(key, value));
			} else reader.skipValue();
		}
		reader.endObject();
		return attributes;
	}
	
	private static ArrayList<Label> parseDemos(JsonReader reader) throws IOException {
		ArrayList<Label> demos = new ArrayList<Label>();
		reader.beginArray();
		while(reader.hasNext()) {
			reader.beginObject();
			// Maps demotype, demotitle and demolink to code, text and link. Every value must be a
			// string, because nextString is called before the key is checked.
			Label demo = new Label();
			while(reader.hasNext()) {
				String key = reader.nextName();
				String value = reader.nextString();
				switch(key) {
					case "demotype" : demo.code = value; break;
					case "demotitle" : demo.text = value; break;
					case "demolink" : demo.link = value; break;
					default : break;
				}
			}
			demos.add(demo);
			reader.endObject();
		}
		reader.endArray();
		return demos;
	}
	
	private static ArrayList<Typed> parseSimpleContent(JsonReader reader) throws IOException {
		ArrayList<Typed> content = new ArrayList<Typed>();
		reader.beginArray();
		while(reader.hasNext()) {
			reader.beginObject();
			HashMap<String, String> descriptor = new HashMap<String, String>();
				while (reader.hasNext()) {
				String key = reader.nextName();
				String value = reader.nextString();
				descriptor.put(key, value);
			}
			// Objects without a type are dropped, and so are types other than text and image. For
			// text, both title and text write identifier, so text wins when both appear. An image
			// stores its url in the text field.
			if(descriptor.containsKey("type")) {
				switch (descriptor.get("type")) {
				case "text":
					IdEntry text = new IdEntry();
					if(descriptor.containsKey("title"))text.identifier = (descriptor.get("title"));
					if(descriptor.containsKey("text")) text.identifier = (descriptor.get("text"));
					content.add(text);
					break;
				case "image":
					TextEntry image = new TextEntry();
					if (descriptor.containsKey("url")) image.text = (descriptor.get("url"));
					content.add(image);
					break;
				default:
					break;
				}
			}
			reader.endObject();
		}
		reader.endArray();
		return content;
	}
	
	private static ArrayList<Reference> parseSchedule(JsonReader reader) throws IOException {
		ArrayList<Reference> timetables = new ArrayList<Reference>();
		reader.beginArray();
			while(reader.hasNext()) {
				reader.beginObject();
				// Each schedule entry maps starttime, endtime, eventtype and eventname onto
				// source, target, relation and note, all kept as strings.
				Reference timetable = new Reference();
				while(reader.hasNext()) {
					String key = reader.nextName();
					String value = reader.nextString();
					switch(key) {
					case "starttime" : timetable.source = value; break;
					case "endtime" : timetable.target = value; break;
					case "eventtype" : timetable.relation = value; break;
					case "eventname" : timetable.note = value; break;
					default : break;
					}
				}
				timetables.add(timetable);
				reader.endObject();
			}
		reader.endArray();
		return timetables;
	}
	
	public static Catalog parseDetails(String json) {
		Catalog details = new Catalog();
		// The JSON string is encoded to UTF-8 bytes and read back through a UTF-8 reader.
		InputStream stream = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				switch (name) {
					case ("attributes") : details.properties = parseAttributes(reader); break;
					case ("demo") : details.labels = parseDemos(reader); break;
					case ("simple_content") : details.codes = parseSimpleContent(reader); break;
					case ("schedule") : details.references = parseSchedule(reader);
						break;
					default : reader.skipValue(); break;
				}
			}
			reader.endObject();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return details;
	}
}
