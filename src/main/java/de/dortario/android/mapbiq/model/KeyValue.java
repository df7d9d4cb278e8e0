package de.dortario.android.mapbiq.model;

/**
 * A pair of key and value.
 */
public final class KeyValue
{
	/**
	 * The key part of this pair.
	 */
	private String key;
	
	/**
	 * The value part of this pair.
	 */
	private String value;
	
	/**
	 * Creates a new pair.
	 */
	public KeyValue(String key, String value)
	{
		// Both fields are private and set only here.
		this.key = key;
		this.value = value;
	}
}
