/*
 * Carries one average value for one provider in one month, as a serializable row.
 */
package com.ixtanor.witest.general.statistic;

import java.io.Serializable;
import java.util.Date;

public class AvgResultForProviders implements Serializable {
  private static final long serialVersionUID = -461986916717028443L;
  private Date monthYear;
  private Double avgValue;
  private Long ispId;

  /**
   * Keeps the given Date by reference rather than copying it, so a change the caller makes to that
   * Date also changes this row; any argument may be null.
   */
  public AvgResultForProviders(Date monthYear, Double avgValue, Long ispId) {
    this.monthYear = monthYear;
    this.avgValue = avgValue;
    this.ispId = ispId;
  }

  public Date getMonthYear() {
    return monthYear;
  }

  public void setMonthYear(Date monthYear) {
    this.monthYear = monthYear;
  }

  public Long getIspId() {
    return ispId;
  }

  public void setIspId(Long ispId) {
    this.ispId = ispId;
  }

  public Double getAvgValue() {
    return avgValue;
  }

  public void setAvgValue(Double avgValue) {
    this.avgValue = avgValue;
  }
}
