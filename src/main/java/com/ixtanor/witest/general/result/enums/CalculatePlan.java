/*
 * Chooses the period a calculation covers: one month or the last twelve.
 */
package com.ixtanor.witest.general.result.enums;

public enum  CalculatePlan {
  FOR_MONTH,
  FOR_LAST_12_MONTHS
}
