/*
 * Pairs a network name with the number of test sessions counted for it, as a serializable row for
 * per-network tallies.
 */
package com.ixtanor.witest.general.result;

import java.io.Serializable;

public class TestSessionPerNetName implements Serializable {
  private static final long serialVersionUID = -1549848854285265966L;
  private String netname;
  private Integer countTestSessions;

  /**
   * Takes the count first and the name second, the reverse of the field order; because the types
   * differ, swapped arguments fail to compile.
   */
  public TestSessionPerNetName(Integer countTestSessions, String netname) {
    this.netname = netname;
    this.countTestSessions = countTestSessions;
  }

  public String getNetname() {
    return netname;
  }

  public void setNetname(String netname) {
    this.netname = netname;
  }

  public Integer getCountTestSessions() {
    return countTestSessions;
  }

  public void setCountTestSessions(Integer countTestSessions) {
    this.countTestSessions = countTestSessions;
  }
}
