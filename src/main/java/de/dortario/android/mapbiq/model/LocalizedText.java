package de.dortario.android.mapbiq.model;

import java.util.HashMap;

/**
 * Localized texts of one language, indexed by usage type.
 */
public final class LocalizedText
{
	/**
	 * Language tag of current variant.
	 */
	public String language;
	
	/**
	 * Localized usage types / informations given to map.
	 */
	public HashMap<Integer, String> entries;
	
	/**
	 * Creates an empty localized text.
	 */
	public LocalizedText()
	{
		this.entries = new HashMap<Integer, String>();
	}
	
	/**
	 * Reads a value from entries.
	 * @param key Usage type to look up.
	 * @return The value of given key, null if the key does not exist.
	 */
	public final String getText(int key)
	{
		// The int key is boxed for the lookup. Unknown keys return null, so callers must handle a
		// missing text.
		return this.entries.get(key);
	}
}
