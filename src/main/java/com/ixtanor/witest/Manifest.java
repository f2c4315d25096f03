package com.ixtanor.witest;

/**
 * Wrapper class for AndroidManifest permissions.
 */
public final class Manifest {
  /**
   * Holds the permission string the manifest declares, built from the package name.
   */
  public static final class permission {
    public static final java.lang.String MAPS_RECEIVE="com.ixtanor.witest.permission.MAPS_RECEIVE";
  }
}
