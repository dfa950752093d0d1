package com.galnovel.publicutils;

public class Utils {
    /**
     * Off by default, so vlog prints nothing until this is set to true.
     */
    public static boolean isTest = false; // 是否输出调试信息

    /**
     * 调试输出，仅在 isTest 为 true 时打印
     */
    public static void vlog(String data) {
        if (isTest) {
            System.out.println(data);
        }
    }
}
