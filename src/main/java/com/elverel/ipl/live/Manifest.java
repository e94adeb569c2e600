/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.elverel.ipl.live;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.iaz.ipl.live.cricket.match.permission.C2D_MESSAGE";
  }
}
