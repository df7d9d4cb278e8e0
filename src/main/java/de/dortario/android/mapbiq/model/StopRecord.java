package de.dortario.android.mapbiq.model;

/**
 * Plain data record of a stop.
 */
public final class StopRecord
{
	/**
	 * Name of stop station.
	 */
	public String name;
	
	/**
	 * Type of stop station.
	 */
	public int type;
	
	/**
	 * Code for stop station.
	 */
	public String code;
	
	/**
	 * Latitude coordinate attribute of marker in decimal
	 * geographic format, e.g. 50.8550°.
	 */
	public Double latitude;
	
	/**
	 * Longitude coordinate attribute of marker in decimal
	 * geographic format, e.g. 12.1167°.
	 */
	public Double longitude;
	
	/**
	 * Street on which stop is located.
	 */
	public String address;
	
	/**
	 * City where poi resides in.
	 */
	public String city;
	
	/**
	 * Zip code or post code.
	 */
	public String zipCode;
}
