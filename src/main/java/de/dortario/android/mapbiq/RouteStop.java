/*
 * Extends ParcelableStop with two view handles, the stop's polyline on the map and its text label,
 * so a routing command can reach what it draws.
 */
package de.dortario.android.mapbiq;

import android.widget.TextView;

import com.google.android.gms.maps.model.Polyline;

import de.dortario.android.mapbiq.model.ParcelableStop;

/**
 * A route stop as shown in the routing commands: the stop's data with its label and its line on
 * the map.
 */
public final class RouteStop extends ParcelableStop
{
	public Polyline line;

	public TextView label;

	/**
	 * Copies the fields of the given stop.
	 */
	public RouteStop(ParcelableStop stop)
	{
		// Only the ParcelableStop fields are assigned here, so line and label stay null until
		// someone sets them.
		this.name = stop.name;
		this.positions = stop.positions;
		this.latitude = stop.latitude;
		this.longitude = stop.longitude;
		this.street = stop.street;
		this.city = stop.city;
		this.zipCode = stop.zipCode;
		this.rating = stop.rating;
		this.website = stop.website;
	}
}
