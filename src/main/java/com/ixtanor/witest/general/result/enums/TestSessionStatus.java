/*
 * Session lifecycle: still running, finished successfully, or interrupted.
 */
package com.ixtanor.witest.general.result.enums;

public enum TestSessionStatus {
  IN_PROGRESS,
  SUCCESSFUL,
  INTERRUPTED
}
