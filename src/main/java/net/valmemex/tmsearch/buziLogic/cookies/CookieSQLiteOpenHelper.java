/*
 * Creates and versions the trademarkcookies.db file that CookieManager uses, defining a single
 * Cookie table with an autoincrement CookieId plus Key and Value columns. SQLiteOpenHelper calls
 * onCreate when the file is first opened, and onUpgrade when DATABASEVERSION rises above the
 * stored version.
 */
package net.valmemex.tmsearch.buziLogic.cookies;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CookieSQLiteOpenHelper extends SQLiteOpenHelper{
	private static final String TAG="CookieSQLiteOpenHelper";
	private static final String DATABASENAME="trademarkcookies.db";
	private static final Integer DATABASEVERSION=1;
	public CookieSQLiteOpenHelper(Context context){
		super(context,DATABASENAME,null,DATABASEVERSION);
	}	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		Log.w(TAG, "onCreate which will destroy all old data");
		// Drops any existing table first, so running onCreate starts from an empty Cookie table.
		db.execSQL("drop table if exists [Cookie]");
		// CookieId is the primary key that CookieManager updates by; Key is not unique at the
		// schema level.
		db.execSQL("create table if not exists [Cookie] ( "+ 
				"[CookieId] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "+
				" [Key] VARCHAR(255), "+
				" [Value] TEXT"+
				");");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		Log.w(TAG,oldVersion+" to "+newVersion+", which will destroy all old data[trademarkcookies]");
	}
}
