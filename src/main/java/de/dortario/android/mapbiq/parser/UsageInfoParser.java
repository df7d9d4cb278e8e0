/*
 * Reads usage information JSON of the form {"usageinfo":{"language":...,"entries":{...}}} into a
 * LocalizedText whose entry keys are decimal numbers. Example:
 * {"usageinfo":{"language":"de","entries":{"1":"a","2":"b"}}} gives language "de" and entries 1 to
 * "a", 2 to "b".
 */
package de.dortario.android.mapbiq.parser;

import android.util.JsonReader;

import de.dortario.android.mapbiq.model.LocalizedText;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class UsageInfoParser {
    private static LocalizedText readUsageInfo(JsonReader reader) throws IOException {
        LocalizedText result = new LocalizedText();

        reader.beginObject();
        // Neither this loop nor the inner one skips values, so only usageinfo, language and
        // entries may appear. The value under any other name stays unread, and the next nextName
        // call throws IllegalStateException.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("usageinfo")) {
                reader.beginObject();
                while(reader.hasNext()){
                    name = reader.nextName();
                    if(name.equals("language")){
                        result.language = reader.nextString();
                    } else if(name.equals("entries")){
                        reader.beginObject();
                        while(reader.hasNext()){
                            String key = reader.nextName();
                            String value = reader.nextString();
                            // A key that is not a decimal integer throws NumberFormatException,
                            // which parseUsageInfo does not catch.
                            int keyInt = new Integer(key);
                            result.entries.put(keyInt, value);
                        }
                        reader.endObject();
                    }
                }
                reader.endObject();
            }
        }
        reader.endObject();
        return result;
    }

    /**
     * parse UsageInformation
     *
     * @param usageinfoJson JSON text, may be null
     * @return the parsed information, or null if the input is null or unreadable
     */
    public static LocalizedText parseUsageInfo(String usageinfoJson) {
        // Stays null for a null input or an IOException while reading.
        LocalizedText result = null;
        if (usageinfoJson != null) {

            //set definite charset to avoid issues
            ByteArrayInputStream in = new ByteArrayInputStream(usageinfoJson.getBytes(Charset.forName("UTF-8")));

            try {
                result = readUsageInfo(new JsonReader(new InputStreamReader(in, "UTF-8")));
            } catch (UnsupportedEncodingException exc) {
                exc.printStackTrace();
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        return result;
    }

}
