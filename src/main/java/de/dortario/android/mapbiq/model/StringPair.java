package de.dortario.android.mapbiq.model;

import java.io.Serializable;

/**
 * A pair of key and value for custom component data.
 */
public final class StringPair implements Serializable, Cloneable
{
	/**
	 * First string to save in pair.
	 */
	public String key;
	
	/**
	 * Second string to save in pair.
	 */
	public String value;
	
	/**
	 * Default constructor, leaves strings as they are.
	 */
	public StringPair()
	{
		// Both strings stay null until assigned.
		return;
	}
	
	/**
	 * Constructor with initial strings.
	 */
	public StringPair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	/**
	 * Creates a deep copy of this string pair.
	 */
	@Override
	public final Object clone()
	{
		// Both key and value must be non-null, since the String copy constructor rejects null. The
		// copy does not go through Object.clone.
		return new StringPair(new String(key), new String(value));
	}
}
