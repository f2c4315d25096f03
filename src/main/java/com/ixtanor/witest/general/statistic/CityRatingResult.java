/*
 * Holds one city's rank by average value together with the cities just above and below it, so a
 * rating can show a city in context. The constructor fills the id, name and average for all three
 * cities and the position, and those fields have no setters. The three City objects start null and
 * are attached later through setters, separately from the ids.
 */
package com.ixtanor.witest.general.statistic;

import com.ixtanor.witest.general.address.City;

import java.io.Serializable;

public class CityRatingResult implements Serializable{
  private static final long serialVersionUID = -3427824807533477001L;
  private Long cityId;
  private String cityName;
  private Double avgValue;
  private Integer position;
  private Long prevCityId;
  private String prevCityName;
  private Double prevAvgValue;
  private Long nextCityId;
  private String nextCityName;
  private Double nextAvgValue;

  /**
   * Set only through setters and never checked against prevCityId, cityId or nextCityId, so a
   * caller must keep the objects and the ids in step.
   */
  private City prevCity;
  private City middleCity;
  private City nextCity;

  /**
   * Arguments go current, previous, next, each as id, name and average, with position right after
   * the current city's average; neighbouring parameters share types, so a misordered call can
   * still compile.
   */
  public CityRatingResult(Long cityId, String cityName, Double avgValue, Integer position, Long prevCityId,
                          String prevCityName, Double prevAvgValue, Long nextCityId, String nextCityName,
                          Double nextAvgValue) {
    this.cityId = cityId;
    this.cityName = cityName;
    this.avgValue = avgValue;
    this.position = position;
    this.prevCityId = prevCityId;
    this.prevCityName = prevCityName;
    this.prevAvgValue = prevAvgValue;
    this.nextCityId = nextCityId;
    this.nextCityName = nextCityName;
    this.nextAvgValue = nextAvgValue;
  }

  public Long getCityId() {
    return cityId;
  }

  public String getCityName() {
    return cityName;
  }

  public Double getAvgValue() {
    return avgValue;
  }

  public Integer getPosition() {
    return position;
  }

  public Long getPrevCityId() {
    return prevCityId;
  }

  public String getPrevCityName() {
    return prevCityName;
  }

  public Double getPrevAvgValue() {
    return prevAvgValue;
  }

  public Long getNextCityId() {
    return nextCityId;
  }

  public String getNextCityName() {
    return nextCityName;
  }

  public Double getNextAvgValue() {
    return nextAvgValue;
  }

  public City getPrevCity() {
    return prevCity;
  }

  public void setPrevCity(City prevCity) {
    this.prevCity = prevCity;
  }

  public City getMiddleCity() {
    return middleCity;
  }

  public void setMiddleCity(City middleCity) {
    this.middleCity = middleCity;
  }

  public City getNextCity() {
    return nextCity;
  }

  public void setNextCity(City nextCity) {
    this.nextCity = nextCity;
  }
}
