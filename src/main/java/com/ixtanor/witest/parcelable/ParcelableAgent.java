/*
 * Wraps an ActiveAgent so it can pass through an Android Parcel, carrying its name, address, port,
 * speedtest flag and, when present, the latitude and longitude of its GeoAddress. writeToParcel
 * and the private Parcel constructor must keep the same field order, and CREATOR hands that
 * constructor to the framework. The two static helpers convert whole lists between wrapped and
 * plain forms, sharing the same agent objects rather than copying them.
 */
package com.ixtanor.witest.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.agent.ActiveAgent;

import java.util.ArrayList;
import java.util.List;

public class ParcelableAgent implements Parcelable
{

    /**
     * Held by reference, so the wrapper and the caller share one ActiveAgent; writeToParcel needs
     * it to be non-null.
     */
    ActiveAgent agent;

    public ParcelableAgent(ActiveAgent agent)
    {
        this.agent = agent;
    }

    private ParcelableAgent(Parcel in)
    {
        String name = in.readString();

        agent = new ActiveAgent();
        agent.setName(name);
        agent.setAddress(in.readString());
        agent.setPort(in.readInt());
        // Any value other than 1 reads as false, mirroring the 1 or 0 written by writeToParcel.
        agent.setSpeedtest(in.readInt() == 1);

        double lat = in.readDouble();
        double lon = in.readDouble();
        // Two NaN values mark an agent without a GeoAddress. Only latitude and longitude are
        // restored, so other GeoAddress fields are lost. A GeoAddress whose stored coordinate was
        // NaN also comes back as no GeoAddress.
        if (!Double.isNaN(lat) && !Double.isNaN(lon))
        {
            GeoAddress geoAddress = new GeoAddress();
            geoAddress.setLatitude(lat);
            geoAddress.setLongitude(lon);

            agent.setGeoAddress(geoAddress);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(agent.getName());
        parcel.writeString(agent.getAddress());
        parcel.writeInt(agent.getPort());
        parcel.writeInt(agent.isSpeedtest() ? 1 : 0);

        if (agent.getGeoAddress() == null)
        {
            parcel.writeDouble(Double.NaN);
            parcel.writeDouble(Double.NaN);
        }
        else
        {
            parcel.writeDouble(agent.getGeoAddress().getLatitude());
            parcel.writeDouble(agent.getGeoAddress().getLongitude());
        }
    }

    public static final Parcelable.Creator<ParcelableAgent> CREATOR
            = new Parcelable.Creator<ParcelableAgent>()
    {
        @Override
        public ParcelableAgent createFromParcel(Parcel in)
        {
            return new ParcelableAgent(in);
        }

        @Override
        public ParcelableAgent[] newArray(int size)
        {
            return new ParcelableAgent[size];
        }
    };

    public ActiveAgent getAgent()
    {
        return agent;
    }

    public void setAgent(ActiveAgent agent)
    {
        this.agent = agent;
    }

    public static ArrayList<ParcelableAgent> createParcelableAgentsList(List<ActiveAgent> agents)
    {
        ArrayList<ParcelableAgent> parcelableAgents;
        // A null list maps to null, not to an empty list; the size argument only presizes the
        // result.
        if (agents == null)
        {
            parcelableAgents = null;
        }
        else
        {
            parcelableAgents = new ArrayList<ParcelableAgent>(agents.size());
            for (ActiveAgent agent : agents)
            {
                parcelableAgents.add(new ParcelableAgent(agent));
            }
        }

        return parcelableAgents;
    }

    public static List<ActiveAgent> createAgentsList(List<ParcelableAgent> list)
    {
        List<ActiveAgent> result;
        if (list == null)
        {
            result = null;
        }
        else
        {
            result = new ArrayList<ActiveAgent>(list.size());
            for (ParcelableAgent parcelableAgent : list)
            {
                // Unwraps without copying, so the returned agents are the objects held by the
                // wrappers.
                result.add(parcelableAgent.getAgent());
            }
        }

        return result;
    }

}
