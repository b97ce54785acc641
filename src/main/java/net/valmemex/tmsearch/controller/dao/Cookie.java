/*
 * One row of the local key-value store: a numeric row id plus a string key and value, each with a
 * plain getter and setter.
 */
package net.valmemex.tmsearch.controller.dao;

// 本地存储的键值对(Cookie表的一行)
public class Cookie {
	private int CookieId;
	private String Key;
	private String Value;
	public int getCookieId() {
		return CookieId;
	}
	public void setCookieId(int cookieId) {
		CookieId = cookieId;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
}
