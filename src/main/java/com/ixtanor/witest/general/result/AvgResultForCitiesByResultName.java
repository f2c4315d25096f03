/*
 * Carries a city id with an average value and, optionally, a previous average. There are no
 * setters.
 */
package com.ixtanor.witest.general.result;

import java.io.Serializable;

public class AvgResultForCitiesByResultName implements Serializable {
    private static final long serialVersionUID = -2288533618942602359L;
    private Long cityId;
    private Double avgValue;
    private Double prevAvgValue;

    /**
     * Leaves prevAvgValue null, so callers must handle a missing previous average.
     */
    public AvgResultForCitiesByResultName(Long cityId, Double avgValue) {
        this.cityId = cityId;
        this.avgValue = avgValue;
    }

    /**
     * Arguments come as average, previous average, then city id, unlike the two-argument form
     * where the id comes first.
     */
    public AvgResultForCitiesByResultName(Double avgValue, Double prevAvgValue, Long cityId) {
        this.cityId = cityId;
        this.avgValue = avgValue;
        this.prevAvgValue = prevAvgValue;
    }

    public Long getCityId() {
        return cityId;
    }

    public Double getAvgValue() {
        return avgValue;
    }

    public Double getPrevAvgValue() {
        return prevAvgValue;
    }
}
