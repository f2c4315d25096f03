/*
 * Carries a GeoAddress through a Parcel as latitude, longitude, country, region and city. The
 * private constructor reads these five values in exactly the order writeToParcel writes them, and
 * CREATOR hands that constructor to the framework.
 */
package com.ixtanor.witest.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtanor.witest.general.address.GeoAddress;

public class ParcelableGeoAddress implements Parcelable
{

    /**
     * Shared by reference with the caller; neither the constructor nor setGeoAddress copies it.
     */
    GeoAddress geoAddress;

    public ParcelableGeoAddress(GeoAddress geoAddress)
    {
        this.geoAddress = geoAddress;
    }

    private ParcelableGeoAddress(Parcel in)
    {
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        // Region and city are read inline below, after country, so the read order still matches
        // the write order.
        String country = in.readString();

        geoAddress = new GeoAddress();
        geoAddress.setLatitude(latitude);
        geoAddress.setLongitude(longitude);
        geoAddress.setCountry(country);
        geoAddress.setRegion(in.readString());
        geoAddress.setCity(in.readString());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // geoAddress must be set before this is called, because no null marker is written as in
        // ParcelableAgent.
        parcel.writeDouble(geoAddress.getLatitude());
        parcel.writeDouble(geoAddress.getLongitude());
        parcel.writeString(geoAddress.getCountry());
        parcel.writeString(geoAddress.getRegion());
        parcel.writeString(geoAddress.getCity());
    }

    public static final Parcelable.Creator<ParcelableGeoAddress> CREATOR
            = new Parcelable.Creator<ParcelableGeoAddress>()
    {
        @Override
        public ParcelableGeoAddress createFromParcel(Parcel in)
        {
            return new ParcelableGeoAddress(in);
        }

        @Override
        public ParcelableGeoAddress[] newArray(int size)
        {
            return new ParcelableGeoAddress[size];
        }
    };

    public GeoAddress getGeoAddress()
    {
        return geoAddress;
    }

    public void setGeoAddress(GeoAddress geoAddress)
    {
        this.geoAddress = geoAddress;
    }
}
