/*
 * Carries one average value for a city and provider pair, identified by their ids.
 */
package com.ixtanor.witest.general.result;

public class ProviderCityResult {

    private Long cityId;
    private Long ispId;
    /**
     * The constructor accepts any object here, but setAvgValue takes only a Double, and
     * getAvgValue returns Object, so callers must cast.
     */
    private Object avgValue;

    public ProviderCityResult(Long cityId, Long ispId, Object avgValue) {
        this.cityId = cityId;
        this.ispId = ispId;
        this.avgValue = avgValue;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getIspId() {
        return ispId;
    }

    public void setIspId(Long ispId) {
        this.ispId = ispId;
    }

    public Object getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(Double avgValue) {
        this.avgValue = avgValue;
    }
}
