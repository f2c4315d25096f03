/*
 * Summarizes a group of results as one map point: a position, their average download speed and how
 * many results there are.
 */
package com.ixtanor.witest.general.result;

import com.ixtanor.witest.general.metrics.LatLng;

public class ResultsCluster {
    private LatLng position;
    private Double averageDownloadSpeed;
    /**
     * Primitive long, so an unset size reads as 0 while an unset position or average stays null.
     */
    private long size;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Double getAverageDownloadSpeed() {
        return averageDownloadSpeed;
    }

    public void setAverageDownloadSpeed(Double averageDownloadSpeed) {
        this.averageDownloadSpeed = averageDownloadSpeed;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
