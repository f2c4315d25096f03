/*
 * Mutable record of one speed test: ping, download and upload figures, start and stop times, agent
 * address, connection type, signal value, operator name, IP address and location. Results are kept
 * as Number and returned as Double, with null meaning no value. Download and upload are rounded to
 * two decimals when they pass through their setters. The operator name lives in an Observable, so
 * other code can subscribe to its changes through getOperatorNameObservable while the plain getter
 * and setter read and write the same value.
 */
package com.ixtanor.witest.entity;

import com.ixtanor.witest.general.metrics.LatLng;

import ru.ixtanor.wiandroidlib.events.Observable;

public class WiTestResult {

    private static final String VERSION = "1";

    private static final String SEPARATOR = ": ";
    private static final int THOUSAND = 1000;

    private Long id;
    private Number pingResult;
    private Number downloadResult;
    private Number uploadResult;
    /**
     * Primitive longs, so a time that was never set reads as 0 rather than null.
     */
    private long startTimestamp;
    private long stopTimestamp;
    private String agentAddress;
    private Integer connectionType;
    private Integer asu;

    /**
     * Starts as an empty string. setOperatorName updates this same Observable instead of replacing
     * it, so subscribers taken from getOperatorNameObservable keep receiving changes.
     */
    private Observable<String> operatorName = new Observable<String>("");
    private String ipAddress;
    private LatLng location;


    public WiTestResult() {

    }

    /**
     * Leaves stopTimestamp at 0 and the remaining fields unset. Ping, download and upload are
     * stored exactly as given, without the two-decimal rounding the setters apply.
     */
    public WiTestResult(long id, long startTimestamp, Number pingResult, Number downloadResult, Number uploadResult) {
        this.id = id;
        this.startTimestamp = startTimestamp;
        this.pingResult = pingResult;
        this.downloadResult = downloadResult;
        this.uploadResult = uploadResult;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getOperatorName() {
        return operatorName.getValue();
    }

    public Observable<String> getOperatorNameObservable() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName.setValue(operatorName);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAsu() {
        return asu;
    }

    public void setAsu(Integer asu) {
        this.asu = asu;
    }

    public Integer getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
    }

    public String getAgentAddress() {
        return agentAddress;
    }

    public void setAgentAddress(String agentAddress) {
        this.agentAddress = agentAddress;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    /**
     * Return ping result
     *
     * @return Ping
     */
    public Double getPingResult() {
        // Converts whatever Number subtype was stored to Double, and passes null through as null.
        return pingResult == null ? null : pingResult.doubleValue();
    }

    public void setPingResult(Number pingResult) {
        this.pingResult = pingResult;
    }

    /**
     * Return download speed
     *
     * @return Download
     */
    public Double getDownloadResult() {

        return downloadResult == null ? null : downloadResult.doubleValue();
    }

    public void setDownloadResult(Number downloadResult) {
        // Rounds to two decimals: 12.3456 times 100 is 1234.56, Math.round gives 1235, and
        // dividing by 100.0 stores 12.35. A null argument throws NullPointerException here, even
        // though the getter tolerates a null field.
        this.downloadResult = Math.round((downloadResult.doubleValue() * 100.0)) / 100.0;
    }

    /**
     * Return upload speed
     *
     * @return Upload
     */
    public Double getUploadResult() {
        return uploadResult == null ? null : uploadResult.doubleValue();
    }

    public void setUploadResult(Number uploadResult) {
        // Uses the same rounding as download, so 0.004 becomes round(0.4) = 0 and is stored as
        // 0.0.
        this.uploadResult = Math.round((uploadResult.doubleValue() * 100.0)) / 100.0;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
