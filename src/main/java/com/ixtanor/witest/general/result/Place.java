/*
 * Pairs a ranking position with the average value behind it; IspPlacesAndValues builds one per
 * indicator.
 */
package com.ixtanor.witest.general.result;

import java.io.Serializable;

public class Place implements Serializable {

    private static final long serialVersionUID = 3513636881507196454L;
    /**
     * Boxed, so a missing position stays null, and nothing checks that numbers start at 1 or are
     * unique.
     */
    private Integer orderNumber;
    private Double avgValue;


    public Place(Integer orderNumber, Double avgValue) {
        this.orderNumber = orderNumber;
        this.avgValue = avgValue;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Double getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(Double avgValue) {
        this.avgValue = avgValue;
    }
}
