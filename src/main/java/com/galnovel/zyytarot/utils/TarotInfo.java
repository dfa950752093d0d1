/*
 * Plain holder with four public mutable fields and no behavior; whoever builds it fills them in.
 */
package com.galnovel.zyytarot.utils;

/**
 * 新版本信息
 */
public class TarotInfo {

	public int versionCode;

	public String versionInfo;

	public String versionInfoEn;

	public String packageName;
}
