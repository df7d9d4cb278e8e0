package de.dortario.android.mapbiq.model;

import java.util.HashMap;

/**
 * A translation with its key value entries.
 */
public final class Translation
{
	/**
	 * Language identifier.
	 */
	public String language;
	
	/**
	 * Name of translation.
	 */
	public String name;
	
	/**
	 * Key value pairs of words and their translation.
	 */
	public HashMap<String, String> entries;
	
	/**
	 * Default constructor.
	 */
	public Translation()
	{
		// entries is never null after construction, while language and name stay null until
		// assigned.
		this.entries = new HashMap<String, String>();
	}
}
