/*
 * Exposes one permission name string as a compile-time constant.
 */
package com.milelio.www;

/* 自动生成的内部类,用来记录清单信息
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.solvonor.bride.permission.JPUSH_MESSAGE";
  }
}
