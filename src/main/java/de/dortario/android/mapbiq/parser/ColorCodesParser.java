/*
 * Reads a color-code JSON object with Android's JsonReader into a LayerCache. Each entry in the
 * colorCodes array carries a type code, a subtype code, an unselected style and a selected style.
 * Each style object becomes a ColorStyle from fill color, stroke color, stroke width and z-index.
 * An entry with both codes positive and both styles present is stored twice: state 1 holds the
 * unselected style and state 2 the selected one. parse wraps the reader setup and returns null
 * when reading throws an IOException.
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;

import de.dortario.android.mapbiq.ColorStyle;
import de.dortario.android.mapbiq.LayerCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class ColorCodesParser {
	
	private static LayerCache parseColorCodes(JsonReader reader) throws IOException {
		LayerCache layerCache = new LayerCache();
		reader.beginObject();
		// Top-level names other than colorCodes are skipped. An empty object yields an empty cache.
		while (reader.hasNext()) {
			String objectName = reader.nextName();
			if (objectName.equals("colorCodes")) {
				reader.beginArray();
				while (reader.hasNext()) {
					
					//Read next color entry and store it under its type and subtype codes
					reader.beginObject();
					// Both codes default to 0, so an entry that lacks either code fails the
					// positivity check and is dropped.
					int typeCode = 0;
					int subtypeCode = 0;
					ColorStyle unselectedColor = null, selectedColor = null;
					while (reader.hasNext()) {
						String name = reader.nextName();
						if (name.equals("type")) {
							typeCode = reader.nextInt();
						} else if (name.equals("subtype")) {
							subtypeCode = reader.nextInt();
						} else if (name.equals("unselected")) {
							reader.beginObject();
							int strokeWidth = 0, strokeColor = 0, fillColor = 0, zIndex = 0;
							while (reader.hasNext()) {
								String styleKey = reader.nextName();
								if (styleKey.equals("fillColor")) {
									// Colors arrive as strings decoded by Long.decode, which
									// accepts decimal, 0x, # or leading-zero octal forms. Decoding
									// as long and then truncating to int lets an eight-digit hex
									// value above Integer.MAX_VALUE keep its 32-bit pattern as a
									// negative int.
									fillColor = Long.decode(reader.nextString()).intValue();
								} else if (styleKey.equals("strokeColor")) {
									strokeColor = Long.decode(reader.nextString()).intValue();
								} else if (styleKey.equals("strokeWidth")) strokeWidth = reader.nextInt();
								else if (styleKey.equals("zIndex")) zIndex = reader.nextInt();
								else reader.skipValue();
							}
							reader.endObject();
							unselectedColor = new ColorStyle(fillColor, strokeColor, strokeWidth, zIndex);
						} else if (name.equals("selected")) {
							reader.beginObject();
							int strokeWidth = 0, strokeColor = 0, fillColor = 0, zIndex = 0;
							while (reader.hasNext()) {
								String styleKey = reader.nextName();
								if (styleKey.equals("fillColor")) {
									fillColor = Long.decode(reader.nextString()).intValue();
								} else if (styleKey.equals("strokeColor")) {
									strokeColor = Long.decode(reader.nextString()).intValue();
								} else if (styleKey.equals("strokeWidth")) strokeWidth = reader.nextInt();
								else if (styleKey.equals("zIndex")) zIndex = reader.nextInt();
								else reader.skipValue();
							}
							reader.endObject();
							selectedColor = new ColorStyle(fillColor, strokeColor, strokeWidth, zIndex);
						} else {
							reader.skipValue();
						}
					}
					if (typeCode > 0 && subtypeCode > 0 && unselectedColor != null && selectedColor != null) {
						layerCache.putEntry(typeCode, subtypeCode, 1, unselectedColor);
						layerCache.putEntry(typeCode, subtypeCode, 2, selectedColor);
					}
					
					reader.endObject();
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return layerCache;
	}
	
	public static LayerCache parse(String json) {
		LayerCache layerCache = null;
		// The string is encoded to UTF-8 bytes and read back through a UTF-8 reader. IOExceptions,
		// including malformed JSON reported by JsonReader, are printed and the method returns
		// null.
		InputStream stream = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
		try {
			layerCache = parseColorCodes(new JsonReader(new InputStreamReader(stream, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return layerCache;
	}
	
}
