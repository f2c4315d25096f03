/*
 * Gives a city's name, its average value and its place in a ranking, without ids or neighbours.
 */
package com.ixtanor.witest.general.statistic;

public class PlaceInTop {
    private String cityName;
    private Double avgValue;
    private Integer position;

    /**
     * Arguments follow field order: name, average, position; nothing is checked, so any may be
     * null, and all can be changed later through setters.
     */
    public PlaceInTop(String cityName, Double avgValue, Integer position) {
        this.cityName = cityName;
        this.avgValue = avgValue;
        this.position = position;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Double getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(Double avgValue) {
        this.avgValue = avgValue;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
  }
