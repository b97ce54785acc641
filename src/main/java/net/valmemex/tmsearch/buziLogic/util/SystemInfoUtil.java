/*
 * Reads the phone's brand and model straight from android.os.Build.
 */
package net.valmemex.tmsearch.buziLogic.util;

import android.os.Build;

/**
 * 手机系统信息
 */
public class SystemInfoUtil {
	//手机品牌
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	//手机型号
	public static String getSystemModel() {
		return Build.MODEL;
	}
}
