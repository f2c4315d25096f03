/*
 * Operating system families a client may run on; OTHER covers any not listed.
 */
package com.ixtanor.witest.general.result.enums;

public enum OperationSystemType {
  WINDOWS,
  WINDOWS_PHONE,
  LINUX,
  IOS,
  MACOS,
  ANDROID,
  WITV,//гибридная ОС
  OTHER
}
