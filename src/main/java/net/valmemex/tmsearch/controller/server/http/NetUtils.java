/*
 * Reports whether the device has an active network that is currently available.
 */
package net.valmemex.tmsearch.controller.server.http;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetUtils {
	//网络检测
	public static boolean checkNetWork(Context context) { 
		ConnectivityManager manager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// No active network yields false.
		return manager.getActiveNetworkInfo() != null ? manager.getActiveNetworkInfo().isAvailable() : false; 
	} 

}
