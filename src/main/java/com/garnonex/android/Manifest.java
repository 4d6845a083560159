/*
 * Holds the permission name strings as constants so code can refer to them without repeating the
 * literal text.
 */
package com.garnonex.android;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.garnonex.android.maps.googlev2.permission.MAPS_RECEIVE";
    public static final String C2D_MESSAGE="com.garnonex.android.permission.C2D_MESSAGE";
    public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
  }
}
