/*
 * Keeps the user's telephone and password in static fields shared across the whole process. Both
 * start as empty strings, and the setters replace them.
 */
package net.valmemex.tmsearch.buziLogic.util;

public class AppUserUtil {
	//用户手机号码
	private static String UserTelephone = "";

	//用户登录密码
	private static String UserPassword = "";
	
	public static String getUserTelephone() {
		return UserTelephone;
	}
	public static void setUserTelephone(String userTelephone) {
		UserTelephone = userTelephone;
	}
	public static String getUserPassword() {
		return UserPassword;
	}
	public static void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}		
}
