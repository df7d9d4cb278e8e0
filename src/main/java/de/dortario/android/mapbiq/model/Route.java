/*
 * Parcelable route result made of nine string fields and an ordered list of stops. Both sides use
 * one fixed field order, so the route can be put into an Intent or Bundle and rebuilt through
 * CREATOR.
 */
package de.dortario.android.mapbiq.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A calculated route with its stops in order, handed to the route footer as a Parcelable.
 */
public final class Route implements Parcelable
{
	public String start;

	public String destination;

	public String status;

	public String message;

	public String title;

	public String name;

	public String startName;

	public String endName;

	public String summary;

	/**
	 * Stops of the route in order.
	 */
	public ArrayList<ParcelableStop> stops;

	public Route()
	{
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Route(Parcel in)
	{
		// The read order must match writeToParcel exactly; adding or moving a field on one side
		// only would shift every value read after it.
		this.start = in.readString();
		this.destination = in.readString();
		this.status = in.readString();
		this.message = in.readString();
		this.title = in.readString();
		this.name = in.readString();
		this.startName = in.readString();
		this.endName = in.readString();
		this.summary = in.readString();
		// createTypedArrayList reads back the list written by writeTypedList and returns null when
		// a null list was written.
		this.stops = in.createTypedArrayList(ParcelableStop.CREATOR);
	}

	@Override
	public int describeContents()
	{
		// None of the fields holds a file descriptor, so there are no special content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel target, int flags)
	{
		target.writeString(this.start);
		target.writeString(this.destination);
		target.writeString(this.status);
		target.writeString(this.message);
		target.writeString(this.title);
		target.writeString(this.name);
		target.writeString(this.startName);
		target.writeString(this.endName);
		target.writeString(this.summary);
		target.writeTypedList(this.stops);
	}

	/**
	 * Required by the Parcelable contract; createFromParcel hands the parcel to the reading
	 * constructor.
	 */
	public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>()
	{
		@Override
		public Route createFromParcel(Parcel in)
		{
			return new Route(in);
		}

		@Override
		public Route[] newArray(int size)
		{
			return new Route[size];
		}
	};
}
