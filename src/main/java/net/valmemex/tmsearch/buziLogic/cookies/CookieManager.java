/*
 * Stores string key/value pairs in the Cookie table of the SQLite database that
 * CookieSQLiteOpenHelper creates. The constructor opens one writable database, and every method
 * shares it, so close should only run after the last call, as MainActivity does in onDestroy.
 * addCookie looks the key up with getCookie and then inserts a new row or updates the existing one
 * inside a transaction. getCookieValue returns an empty string when a key has no row, and callers
 * compare against "" to mean "not set".
 */
package net.valmemex.tmsearch.buziLogic.cookies;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.valmemex.tmsearch.controller.dao.Cookie;

public class CookieManager	
{	
	/**
	 * Opened once in the constructor and released only by close; each query and write below goes
	 * through it.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	
	public CookieManager(Context ctx){
		CookieSQLiteOpenHelper cookieSQLiteOpenHelper=new CookieSQLiteOpenHelper(ctx);
		// getWritableDatabase creates the file and runs the helper's onCreate on first use, so the
		// Cookie table exists before any method here runs.
		mSQLiteDatabase=cookieSQLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * 添加新的Cookie
	 * @param key
	 * @param value
	 */
	public void addCookie(String key,String value){
		// Wraps the lookup and the write so the read-then-insert runs as one unit; without
		// setTransactionSuccessful, endTransaction rolls the work back.
		mSQLiteDatabase.beginTransaction();//手动设置开始事务
		try{
			Cookie cookie=getCookie(key);
			// No row for this key yet, so a new row is inserted. For example, the first
			// addCookie("LoginNumber","1") creates CookieId 1.
			if(cookie==null){
				ContentValues cv=new ContentValues();
				cv.put("Key", key);				
				cv.put("Value",value);
				mSQLiteDatabase.insert("Cookie", null, cv);
				mSQLiteDatabase.setTransactionSuccessful();
			}
			else if(!cookie.getValue().equals(value)){
				ContentValues cv=new ContentValues();
				cv.put("Key", key);				
				cv.put("Value",value);
				// Targets the row found above by its primary key rather than by Key, so only that
				// one row is touched.
				mSQLiteDatabase.update("Cookie", cv, "CookieId = ?", new String[]{String.valueOf(cookie.getCookieId())});
				mSQLiteDatabase.setTransactionSuccessful();
			}			
		}
		finally{
			mSQLiteDatabase.endTransaction(); //处理完成		
		}		
	}
	
	/**
	 * Removes a single row by its CookieId, passed as a string for the bind argument.
	 */
	private void deleteId(String cookieId){				
		mSQLiteDatabase.delete("Cookie", "CookieId = ?", new String[]{cookieId});
	}
	
	/**
	 * Removes every row whose Key matches, including any duplicates.
	 */
	public void delete(String key){
		mSQLiteDatabase.delete("Cookie", "Key = ?", new String[]{key});
	}
	
	public void deleteAll() {
		// An empty where clause makes SQLiteDatabase.delete remove all rows of the table.
		mSQLiteDatabase.delete("Cookie", "", null);
	}

	/**
	 * Returns null when no row has this key; if several match, only the first row returned by the
	 * query is used.
	 */
	private Cookie getCookie(String key){
		Cookie cookie=null;		
		Cursor cursor=mSQLiteDatabase.rawQuery("SELECT * FROM Cookie WHERE Key = ?", new String[]{key});
		if(cursor.getCount()>0){
			cursor.moveToFirst();			
			cookie=new Cookie();
			cookie.setCookieId(cursor.getInt(cursor.getColumnIndex("CookieId")));
			cookie.setKey(cursor.getString(cursor.getColumnIndex("Key")));
			cookie.setValue(cursor.getString(cursor.getColumnIndex("Value")));
		}
		// Closed on both the found and not-found paths so the cursor is not leaked.
		cursor.close();
		return cookie;
	}
	
	public void close(){
		mSQLiteDatabase.close();
	}	
	
	/**
	 * Starts as "" so a missing key yields an empty string instead of null; MainActivity relies on
	 * this in its equals checks.
	 */
	public String getCookieValue(String key){
		String value = "";
		Cursor cursor=mSQLiteDatabase.rawQuery("SELECT * FROM Cookie WHERE Key = ?", new String[]{key});
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			value = cursor.getString(cursor.getColumnIndex("Value"));
		}
		cursor.close();
		return value;
	}
}
