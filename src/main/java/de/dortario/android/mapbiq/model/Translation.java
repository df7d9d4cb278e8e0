package de.dortario.android.mapbiq.model;

import java.util.HashMap;

/**
 * A parsed contentsource: the event, the url of its colour codes and the url of its usage info
 * per language.
 */
public final class Translation
{
	/**
	 * Url of the colour codes.
	 */
	public String colorCodesUrl;
	
	/**
	 * Name of the event.
	 */
	public String eventName;
	
	/**
	 * Url of the usage info for each language.
	 */
	public HashMap<String, String> usageInfoUrls;
	
	/**
	 * Default constructor.
	 */
	public Translation()
	{
		// usageInfoUrls is never null after construction, while colorCodesUrl and eventName stay
		// null until assigned.
		this.usageInfoUrls = new HashMap<String, String>();
	}
}
