package de.dortario.android.mapbiq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Stop data implementing the Parcelable interface.
 */
public class ParcelableStop implements Parcelable
{
	/**
	 * Name of POI.
	 */
	public String name;
	
	
	/**
	 * List of geographical points along the shape of this stop.
	 */
	public List<LatLng> positions;
	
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
	public String street;
	
	/**
	 * City where poi resides in.
	 */
	public String city;
	
	/**
	 * Zip code or post code.
	 */
	public String zipCode;
	
	/**
	 * User rating of this poi.
	 */
	public Double rating;
	
	/**
	 * Website address of poi.
	 */
	public String website;
	
	/**
	 * Default constructor.
	 */
	public ParcelableStop()
	{
		this.positions = null;
	}
	
	/**
	 * Constructor for parcel input stream.
	 * @param in Input parcel object containing POI attributes.
	 */
	public ParcelableStop(Parcel in)
	{
		// Fields must be read in exactly the order writeToParcel writes them, so any change there
		// has to be mirrored here.
		this.name = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.street = in.readString();
		this.city = in.readString();
		this.zipCode = in.readString();
		this.rating = in.readDouble();
		this.website = in.readString();
		// counterpart of writeTypedList in writeToParcel
		this.positions = in.createTypedArrayList(LatLng.CREATOR);
	}

	/**
	 * This returns zero because no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents()
	{
		// no specific content
		return 0;
	}
	
	/**
	 * Writes all data to parcel.
	 */
	@Override
	public void writeToParcel(Parcel target, int flags)
	{
		target.writeString(this.name);
		// latitude, longitude and rating must be non-null here, because writeDouble takes a
		// primitive and unboxing null throws.
		target.writeDouble(this.latitude);
		target.writeDouble(this.longitude);
		target.writeString(this.street);
		target.writeString(this.city);
		target.writeString(this.zipCode);
		target.writeDouble(this.rating);
		target.writeString(this.website);
		// A null list is written as length -1 and read back as null by createTypedArrayList.
		target.writeTypedList(this.positions);
	}
	
    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so renaming
     * it breaks restoring the object.
     */
    public static final Parcelable.Creator<ParcelableStop> CREATOR = new Parcelable.Creator<ParcelableStop>()
    {
    	/**
    	 * Reads POI data from input parcel and creates a new ParcelableStop instance.
    	 */
        @Override
        public ParcelableStop createFromParcel(Parcel in)
        {
            return new ParcelableStop(in);
        }

		@Override
		public ParcelableStop[] newArray(int size)
		{
	        return new ParcelableStop[size];
		}
    };
}
