/*
 * Declares the app's custom permission names as string constants in a nested permission class, so
 * code can refer to them by name.
 */
package com.jalvanex.zuihuimai;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalvanex.zuihuimai.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.jalvanex.zuihuimai.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.jalvanex.zuihuimai.permission.MIPUSH_RECEIVE";
  }
}
