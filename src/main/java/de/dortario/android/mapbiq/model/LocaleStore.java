/*
 * Builds a store that maps language IDs to LocalizedText objects and carries one parsed set of
 * color codes in the public field app. Callers either use the constructor and fill the store
 * themselves through putLocalization, or call create, which parses fixed JSON literals into color
 * codes plus German and English usage texts. Later code reads a language back with
 * getLocalization. The map is private, so putLocalization and getLocalization are its only access
 * points, while app can be read or replaced directly by any caller.
 */
package de.dortario.android.mapbiq.model;

import de.dortario.android.mapbiq.LayerCache;
import de.dortario.android.mapbiq.parser.ColorCodesParser;
import de.dortario.android.mapbiq.parser.UsageInfoParser;

import java.util.HashMap;

/**
 * A container for localizations and color codes.
 */
public final class LocaleStore
{
	/**
	 * All localizations in single list for direct access.
	 */
	private HashMap<String, LocalizedText> localizations;
	
	/**
	 * Color codes to use for coloring the building.
	 */
	public LayerCache app;
	
	/**
	 * Creates a new localizations store.
	 */
	public LocaleStore()
	{
		// A store made by this constructor has no color codes until a caller assigns app, so code
		// reading app from such a store must handle null; create assigns it right after
		// construction.
		this.app = null;
		// Starts empty, so getLocalization returns null for every ID until putLocalization has
		// been called.
		this.localizations = new HashMap<String, LocalizedText>();
	}
	
	/**
	 * Creates a default localization.
	 * @return Newly created localization object containing data.
	 */
	public static LocaleStore create()
	{
		// create resource container
		LocaleStore store = new LocaleStore();
		
		// The JSON literal holds a colorCodes array whose entries are keyed by type and subtype,
		// each with an unselected and a selected style block; the parser turns it into the
		// LayerCache object. The literal is parsed again on every call to create, so each store
		// gets its own result.
		LayerCache colorCodes = ColorCodesParser.parse("{\"colorCodes\":[{\"type\":\"48\",\"subtype\":\"18\",\"unselected\":{\"fillColor\":\"0xffffffff\",\"strokeColor\":\"0xffE4E4E4\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffE4E4E4\",\"strokeColor\":\"0xffbdbdbd\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"20\",\"unselected\":{\"fillColor\":\"0xffEFDB9B\",\"strokeColor\":\"0xffB4AA88\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffDDC36D\",\"strokeColor\":\"0xffB4AA88\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"21\",\"unselected\":{\"fillColor\":\"0xffFFDF71\",\"strokeColor\":\"0xffA68F45\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffDAB640\",\"strokeColor\":\"0xffA68F45\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"19\",\"unselected\":{\"fillColor\":\"0xffffffff\",\"strokeColor\":\"0xffE4E4E4\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffE4E4E4\",\"strokeColor\":\"0xffbdbdbd\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"34\",\"unselected\":{\"fillColor\":\"0xffF0FFC2\",\"strokeColor\":\"0xff9FCB26\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffE5FF9C\",\"strokeColor\":\"0xff9FCB26\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"33\",\"unselected\":{\"fillColor\":\"0xffC9F4FF\",\"strokeColor\":\"0xff2CA8CE\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xff2ECCFA\",\"strokeColor\":\"0xff2CA8CE\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"35\",\"unselected\":{\"fillColor\":\"0xff9BD8E7\",\"strokeColor\":\"0xff0592BC\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xff2ECCFA\",\"strokeColor\":\"0xff2CA8CE\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"36\",\"unselected\":{\"fillColor\":\"0xff9BD8E7\",\"strokeColor\":\"0xff0592BC\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xff2ECCFA\",\"strokeColor\":\"0xff2CA8CE\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"37\",\"unselected\":{\"fillColor\":\"0xff9BD8E7\",\"strokeColor\":\"0xff0592BC\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xff2ECCFA\",\"strokeColor\":\"0xff2CA8CE\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"260\",\"unselected\":{\"fillColor\":\"0xffFFDAD5\",\"strokeColor\":\"0xffFF8E7C\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffFFB2A6\",\"strokeColor\":\"0xffFF8E7C\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"258\",\"unselected\":{\"fillColor\":\"0xffE7FFDF\",\"strokeColor\":\"0xff61C141\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffA4EB8C\",\"strokeColor\":\"0xff61C141\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"257\",\"unselected\":{\"fillColor\":\"0xffFFE7CB\",\"strokeColor\":\"0xffFCA036\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffF6D0A4\",\"strokeColor\":\"0xffFCA036\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"261\",\"unselected\":{\"fillColor\":\"0xffE6DEFF\",\"strokeColor\":\"0xffA88BFF\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffC7B4FF\",\"strokeColor\":\"0xffA88BFF\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"262\",\"unselected\":{\"fillColor\":\"0xffFFFFB5\",\"strokeColor\":\"0xffE5E114\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffF7F778\",\"strokeColor\":\"0xffE5E114\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"264\",\"unselected\":{\"fillColor\":\"0xffF0FFC2\",\"strokeColor\":\"0xff9FCB26\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffE5FF9C\",\"strokeColor\":\"0xff9FCB26\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"48\",\"subtype\":\"263\",\"unselected\":{\"fillColor\":\"0xffCBFFF0\",\"strokeColor\":\"0xff00D092\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xff7EFFD9\",\"strokeColor\":\"0xff00D092\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}},{\"type\":\"17\",\"subtype\":\"1\",\"unselected\":{\"fillColor\":\"0xffF0FFC2\",\"strokeColor\":\"0xff9FCB26\",\"strokeWidth\":\"1\",\"zIndex\":\"2\"},\"selected\":{\"fillColor\":\"0xffE5FF9C\",\"strokeColor\":\"0xff9FCB26\",\"strokeWidth\":\"3\",\"zIndex\":\"2\"}}]}");
		// Stored only after parsing finishes, so app stays null on this fresh store until this
		// point.
		store.app = colorCodes;
		
		// The German usage info lists more entry keys than the English one below: keys 512 to 516
		// appear only here. If the parser carries the keys over as they are, getText on the "en"
		// text for one of those keys returns null while "de" returns a label.
		store.putLocalization("de", UsageInfoParser.parseUsageInfo("{\"usageinfo\":{\"language\":\"de\",\"entries\":{\"0\":\"Unbekannt\",\"18\":\"Flur\",\"19\":\"Foyer\",\"20\":\"Treppen\",\"21\":\"Aufzug\",\"32\":\"Raum\",\"33\":\"Toilette\",\"34\":\"K\u00fcche\",\"35\":\"Behindertentoilette\",\"36\":\"Toilette Herren\",\"37\":\"Toilette Damen\",\"257\":\"Seminarraum\",\"258\":\"H\u00f6rsaal\",\"259\":\"B\u00fcro\",\"260\":\"Besprechungsraum\",\"261\":\"Sektretariat\",\"262\":\"Bibliothek\",\"263\":\"Ruheraum\",\"264\":\"Garderobe\",\"512\":\"Hauptveranstaltung\",\"513\":\"Demos\",\"514\":\"Vortr\u00e4ge\",\"515\":\"Infostand\",\"516\":\"Workshops\"}}}"));
		// Registered under the same ID string as the language field inside its JSON;
		// putLocalization does not check that the two match.
		store.putLocalization("en", UsageInfoParser.parseUsageInfo("{\"usageinfo\":{\"language\":\"en\",\"entries\":{\"0\":\"Unknown\",\"18\":\"Corridor\",\"19\":\"Foyer\",\"20\":\"Stairs\",\"21\":\"Elevator\",\"32\":\"Room\",\"33\":\"Toilet\",\"34\":\"Kitchen\",\"35\":\"Disabled Toilet\",\"36\":\"Toilet Men\",\"37\":\"Toilet Women\",\"257\":\"Lecture room\",\"258\":\"Lecture hall\",\"259\":\"Office\",\"260\":\"Meeting room\",\"261\":\"Secretariat\",\"262\":\"Library\",\"263\":\"Restroom\",\"264\":\"Wardrobe\"}}}"));
		
		// Each call returns a new, independent store, so changes made to one store never reach
		// another.
		return store;
	}
	
	/**
	 * Retrieves a localization from the store.
	 * @param id A language ID string like 'de' or 'en'.
	 * @return A localized text or null if no such ID exists.
	 */
	public final LocalizedText getLocalization(String id)
	{
		// The containsKey check matters only for its own result; a HashMap get on a missing key
		// would also yield null, so both paths give the same answer for unknown IDs.
		if (!this.localizations.containsKey(id))
		{
			// Callers get null for an unknown ID such as "fr" and must fall back themselves; this
			// method never picks a default language.
			return null;
		}
		
		// Can still return null when the ID was stored with a null text, since putLocalization
		// accepts any value.
		return this.localizations.get(id);
	}
	
	/**
	 * Puts a localization into list of current localizations.
	 * @param id A language ID string like 'de' or 'en'.
	 * @param text A localized text object.
	 */
	public final void putLocalization(String id, LocalizedText text)
	{
		// A second call with the same ID replaces the earlier text, so the last one stored wins;
		// for example, storing "de" twice keeps only the second object.
		this.localizations.put(id, text);
	}
}
