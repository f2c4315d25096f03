/*
 * Turns a stored test result into a flat, map-ready record: position, time, ping, download and
 * upload speeds, the reporting operator and agent address, plus a rating derived from the download
 * speed. The copying constructor is the main way in, while the no-argument constructor and setters
 * let a deserializer fill an instance instead. Under Jackson the provider name is written as
 * operatorName, and the position's own properties sit at this object's level rather than under a
 * nested key. equals and hashCode cover every field, so instances behave as set or map keys only
 * while left unmodified.
 */
package com.ixtanor.witest.general.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.utils.RatingHelper;

import java.io.Serializable;
import java.util.Date;

public class GeotaggedResult implements Serializable {

    private Long resultId;
    @JsonProperty("operatorName")
    private String providerName;
    private String agentIp;
    @JsonUnwrapped
    private LatLng position;
    private Date timestamp;
    private Double twoWayDelay;
    private Double downloadSpeed;
    private Double uploadSpeed;
    private Integer rating;

    /**
     * Gives a deserializer an empty instance to fill through the setters; every field stays null
     * until set.
     */
    public GeotaggedResult() {
    }

    /**
     * The ping, download and upload results must be non-null, because each one is converted
     * through doubleValue(). resultId is not copied and stays null until setResultId is called.
     */
    public GeotaggedResult(WiTestResult wiTestResult) {
        providerName = wiTestResult.getOperatorName();
        agentIp = wiTestResult.getAgentAddress();
        position = wiTestResult.getLocation();
        // Date(long) reads the stop timestamp as milliseconds since the epoch.
        timestamp = new Date(wiTestResult.getStopTimestamp());
        twoWayDelay = wiTestResult.getPingResult().doubleValue();
        downloadSpeed = wiTestResult.getDownloadResult().doubleValue();
        uploadSpeed = wiTestResult.getUploadResult().doubleValue();
        // The rating depends only on downloadSpeed and is computed once here, so a later
        // setDownloadSpeed call does not recompute it.
        rating = RatingHelper.getResultRating(downloadSpeed);
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getAgentIp() {
        return agentIp;
    }

    public void setAgentIp(String agentIp) {
        this.agentIp = agentIp;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Double getTwoWayDelay() {
        return twoWayDelay;
    }

    public void setTwoWayDelay(Double twoWayDelay) {
        this.twoWayDelay = twoWayDelay;
    }

    public Double getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(Double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public Double getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(Double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    /**
     * Compares all nine fields, including the derived rating, with null-safe equals. Double.equals
     * treats two NaN values as equal and 0.0 and -0.0 as different, unlike ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeotaggedResult that = (GeotaggedResult) o;

        if (resultId != null ? !resultId.equals(that.resultId) : that.resultId != null) return false;
        if (providerName != null ? !providerName.equals(that.providerName) : that.providerName != null) return false;
        if (agentIp != null ? !agentIp.equals(that.agentIp) : that.agentIp != null) return false;
        if (position != null ? !position.equals(that.position) : that.position != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (twoWayDelay != null ? !twoWayDelay.equals(that.twoWayDelay) : that.twoWayDelay != null) return false;
        if (downloadSpeed != null ? !downloadSpeed.equals(that.downloadSpeed) : that.downloadSpeed != null)
            return false;
        if (uploadSpeed != null ? !uploadSpeed.equals(that.uploadSpeed) : that.uploadSpeed != null) return false;
        return !(rating != null ? !rating.equals(that.rating) : that.rating != null);

    }

    /**
     * Combines the same nine fields as equals, in the same order, multiplying by 31 at each step
     * and adding the field's hash, or 0 for null, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = resultId != null ? resultId.hashCode() : 0;
        result = 31 * result + (providerName != null ? providerName.hashCode() : 0);
        result = 31 * result + (agentIp != null ? agentIp.hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (twoWayDelay != null ? twoWayDelay.hashCode() : 0);
        result = 31 * result + (downloadSpeed != null ? downloadSpeed.hashCode() : 0);
        result = 31 * result + (uploadSpeed != null ? uploadSpeed.hashCode() : 0);
        result = 31 * result + (rating != null ? rating.hashCode() : 0);
        return result;
    }
}
