/*
 * Holds one permission-name string constant in a nested permission class.
 */
package com.pritatra.university;

public final class Manifest {
  public static final class permission {
    public static final String gkzy="getui.permission.GetuiService.com.prilerex.gkzy";
  }
}
