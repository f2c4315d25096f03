/*
 * Wraps a list of ActiveAgent objects as ParcelableAgent items, so the whole list travels through
 * a Parcel as one typed list, and rebuilds the plain agent list on demand.
 */
package com.ixtanor.witest.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtanor.witest.general.agent.ActiveAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for a list of agents; only parcelableAgents goes into the parcel, so myInt and
 * activeAgents are lost across a parcel round trip.
 */
public class ParcelableAgentsList implements Parcelable
{
    private int myInt = 0;
    private ArrayList<ParcelableAgent> parcelableAgents;
    private ArrayList<ActiveAgent> activeAgents;

    public ParcelableAgentsList(Parcel in)
    {
        parcelableAgents = new ArrayList<>();
        // Reads back what writeToParcel wrote with writeTypedList, using ParcelableAgent.CREATOR
        // for each item; the two must stay paired.
        in.readTypedList(parcelableAgents, ParcelableAgent.CREATOR);
    }

    public ParcelableAgentsList(List<ActiveAgent> activeAgents)
    {
        parcelableAgents = new ArrayList<>();

        // A null list throws NullPointerException here; each agent is wrapped, not copied.
        for(ActiveAgent agent : activeAgents){
            parcelableAgents.add(new ParcelableAgent(agent));
        }
    }

    /**
     * Builds a fresh list on every call and stores it in activeAgents, replacing the previous one;
     * its agents are the same objects the wrappers hold.
     */
    public ArrayList<ActiveAgent> getActiveAgentsList(){
        activeAgents = new ArrayList<>();
        for(ParcelableAgent parcelableAgent : parcelableAgents){
            activeAgents.add(parcelableAgent.getAgent());
        }

        return activeAgents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        outParcel.writeTypedList(parcelableAgents);
    }

    public static final Parcelable.Creator<ParcelableAgentsList> CREATOR = new Creator<ParcelableAgentsList>() {

        @Override
        public ParcelableAgentsList createFromParcel(Parcel in) {
            return new ParcelableAgentsList(in);
        }

        @Override
        public ParcelableAgentsList[] newArray(int size) {
            return new ParcelableAgentsList[size];
        }
    };

    /**
     * Returns the internal list itself, so changes to it change what writeToParcel writes.
     */
    public List<ParcelableAgent> getParcelableAgents() {
        return parcelableAgents;
    }

    public void setParcelableAgents(ArrayList<ParcelableAgent> parcelableAgents) {
        this.parcelableAgents = parcelableAgents;
    }

    public int getMyInt() {
        return myInt;
    }

    public void setMyInt(int myInt) {
        this.myInt = myInt;
    }
}
