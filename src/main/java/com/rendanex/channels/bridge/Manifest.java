/*
 * Holds a permission name string as a constant for other code.
 */
package com.rendanex.channels.bridge;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sssoul.android.permission.C2D_MESSAGE";
  }
}
