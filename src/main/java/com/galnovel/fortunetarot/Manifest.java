/*
 * Holds permission name strings as compile-time constants inside a nested permission class, so
 * other code can refer to these names without repeating the literals.
 */
package com.galnovel.fortunetarot;

/** 应用级权限声明类 */
public final class Manifest {
  public static final class permission {
    /**
     * 接收 JPush 相关信息的权限
     */
    public static final String JPUSH_MESSAGE 
             = "com.galnovel.fortunetarot.permission.JPUSH_MESSAGE";

    public static final String C2D_MESSAGE = "com.galnovel.fortunetarot.permission.C2D_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.galnovel.fortunetarot.permission.MIPUSH_RECEIVE";

    /**
     * Unlike the other constants, this name has a push segment before permission.
     */
    public static final String MESSAGE = "com.galnovel.fortunetarot.push.permission.MESSAGE";
}
}
