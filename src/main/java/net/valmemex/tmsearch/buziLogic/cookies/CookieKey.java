/*
 * String names used as Key values for the rows that CookieManager writes and reads.
 */
package net.valmemex.tmsearch.buziLogic.cookies;

public class CookieKey {
	//用户手机号码
	public static String UserTelephone = "UserTelephone";
	//用户登录密码
	public static String UserPassword = "UserPassword";

	//登录切换是否开启
	public static String LoginNumber = "LoginNumber";
}
