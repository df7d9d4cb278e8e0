/*
 * Walks a nested content-source JSON document with Android's JsonReader and fills a Translation
 * with an event name, a color-codes URL and a per-language map of usage-info URLs. The helpers
 * read in a fixed order: each one consumes the next name of the current object and reads its value
 * only if it matches the expected name. The document must therefore list descriptor, then source,
 * then mb_config with colorcodes first and usageinfo after it. A name that does not match is still
 * consumed.
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;

import de.dortario.android.mapbiq.model.Translation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class ContentSourceParser {
	
	/**
	 * Reads the usageinfo array. Each object gives a language and a contentsource; the descriptor
	 * is read and discarded, and the source url is stored under that language. Language must come
	 * before contentsource within an object, or the url is stored under null or under the previous
	 * language.
	 */
	private static HashMap<String, String> parseUsageInfo(JsonReader reader) throws IOException {
		HashMap<String, String> urlsForLang = new HashMap<String, String>();
		HashMap<String, String> source = new HashMap<String, String>();
		String currentLang = null;
		if (reader.hasNext()) {
			String arrayName = reader.nextName();
			if (arrayName.equals("usageinfo")) {
				reader.beginArray();
				while (reader.hasNext()) {
					reader.beginObject();
					while (reader.hasNext()) {
						String objectName = reader.nextName();
						if (objectName.equals("language")) {
							currentLang = reader.nextString();
						} else if (objectName.equals("contentsource")) {
							reader.beginObject();
							parseDescriptor(reader);
							source = parseSource(reader);
							urlsForLang.put(currentLang, source.get("url"));
							reader.endObject();
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
				}
				reader.endArray();
			}
		}
		
		return urlsForLang;
	}
	
	/**
	 * Reads a source object as flat string pairs; every value must be a string, because nextString
	 * throws on any other token. Returns an empty map when no name is left or the name differs.
	 */
	private static HashMap<String, String> parseSource(JsonReader reader) throws IOException {
		HashMap<String, String> source = new HashMap<String, String>();
		if (reader.hasNext()) {
			String objectName = reader.nextName();
			if (objectName.equals("source")) {
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					String value = reader.nextString();
					source.put(key, value);
	
				}
				reader.endObject();
			}
		}
		return source;
	}
	
	private static HashMap<String, String> parseDescriptor(JsonReader reader) throws IOException {
		HashMap<String, String> descriptor = new HashMap<String, String>();
		if (reader.hasNext()) {
			String objectName = reader.nextName();
			if (objectName.equals("descriptor")) {
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					String value = reader.nextString();
					descriptor.put(key, value);
				}
				reader.endObject();
			}
		}
		return descriptor;
	}
	
	/**
	 * Returns only the event field of a descriptor, reading past type and subtype. Returns null
	 * when no name remains or the next name is not descriptor.
	 */
	private static String parseEventDescriptor(JsonReader reader) throws IOException {
		String eventDescription = null;
		if (reader.hasNext()) {
			String objectName = reader.nextName();
			if (objectName.equals("descriptor")) {
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					if (key.equals("type")) reader.nextString();
					else if (key.equals("subtype")) reader.nextString();
					else if (key.equals("event")) eventDescription = reader.nextString();
					else reader.skipValue();
				}
				reader.endObject();
			} else return null;
		} else return null;
		return eventDescription;
	}
	
	/**
	 * Returns null on IOException. The Translation is created when the descriptor carries an "event"
	 * value (its name) or an mb_config section follows; without an event its name stays null.
	 */
	public static Translation parseContentSource(String json) {
		String colorCodesUrl;
		HashMap<String, String> colorCodesSource;
		Translation content = null;
		
		InputStream stream = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
			reader.beginObject();
			if (reader.hasNext()) {
				String objectName = reader.nextName();
				if (objectName.equals("contentsource")) {
					reader.beginObject();
					
					String eventDescription = parseEventDescriptor(reader);
					if (eventDescription != null) {
						content = new Translation();
						content.eventName = eventDescription;
					}
					
				    // After the descriptor, only a source group whose first member is mb_config
				    // produces the color-codes URL and the usage-info map. Otherwise content keeps
				    // just the event name, or stays null.
				    if (reader.hasNext()) {
				    	String sourceGroup = reader.nextName();
						if (sourceGroup.equals("source")) {	
							reader.beginObject();
							
							if (reader.hasNext()) {
								String next = reader.nextName();
								if (next.equals("mb_config")) {	
									reader.beginObject();
									
									colorCodesUrl = null;
									if (reader.hasNext()) {
										String configSection = reader.nextName();
										if (configSection.equals("colorcodes")) {
											colorCodesSource = new HashMap<String, String>();
											reader.beginObject();
											if (reader.hasNext()) {
												configSection = reader.nextName();
												if (configSection.equals("contentsource")) {
													reader.beginObject();
													parseDescriptor(reader);
													colorCodesSource = parseSource(reader);
													colorCodesUrl = colorCodesSource.get("url");
													reader.endObject();
												}
											}
											reader.endObject();
										}
									}
									// colorCodesUrl stays null when the colorcodes section or its
									// contentsource entry is missing. usageInfoUrls is read from
									// whatever follows colorcodes inside mb_config.
									if (content == null) content = new Translation();
									content.colorCodesUrl = colorCodesUrl;
									content.usageInfoUrls = parseUsageInfo(reader);
									reader.endObject();
								}
							}
							reader.endObject();
						} 
				    }
					reader.endObject();
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return content;
	}
}
