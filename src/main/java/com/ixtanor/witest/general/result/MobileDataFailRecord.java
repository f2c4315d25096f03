/*
 * Pairs a record id and timestamp with a position and the mobile cell and device details captured
 * with it. It is a plain bean filled through setters. Under Jackson the position's properties sit
 * directly in the record's JSON. equals and hashCode use all four fields, so records with the same
 * content count as the same in sets and maps.
 */
package com.ixtanor.witest.general.result;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.ixtanor.witest.general.metrics.LatLng;

import java.io.Serializable;
import java.util.Date;

public class MobileDataFailRecord implements Serializable {
    private String recordId;
    private Date timestamp;
    @JsonUnwrapped
    private LatLng position;
    private MobileInformation mobileInformation;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public MobileInformation getMobileInformation() {
        return mobileInformation;
    }

    public void setMobileInformation(MobileInformation mobileInformation) {
        this.mobileInformation = mobileInformation;
    }

    /**
     * The nested details are compared through MobileInformation.equals, which checks all of that
     * object's fields, so two records with the same id but different cell data are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MobileDataFailRecord that = (MobileDataFailRecord) o;

        if (recordId != null ? !recordId.equals(that.recordId) : that.recordId != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (position != null ? !position.equals(that.position) : that.position != null) return false;
        return !(mobileInformation != null ? !mobileInformation.equals(that.mobileInformation) : that.mobileInformation != null);
    }

    /**
     * Uses the same four fields as equals, with multiplier 31 and 0 for null, so equal records
     * hash alike; changing a field after adding the record to a HashSet leaves it in the wrong
     * bucket.
     */
    @Override
    public int hashCode() {
        int result = recordId != null ? recordId.hashCode() : 0;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (mobileInformation != null ? mobileInformation.hashCode() : 0);
        return result;
    }
}
