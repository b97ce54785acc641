/*
 * Stateless static helpers for joining strings, converting between Date and formatted text,
 * comparing two timestamp strings, cleaning null-like strings and downloading an image.
 * MainActivity uses the List join to build dialog messages; compareTwoTimeSize builds on
 * getDateByString.
 */
package net.valmemex.tmsearch.buziLogic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataUtility
{
	/**
	 * Joins elements with the separator between them, e.g. {"a","b","c"} with "," gives "a,b,c".
	 * An empty array returns null, not "".
	 */
	public static String toString(String[] list, String relationString)
	{
		String resultString = null;
		for (int i = 0; i < list.length; i++)
		{
			if (resultString == null)
			{
				resultString = list[i].toString();
			}
			else
			{
				resultString = resultString + relationString + list[i].toString();  
			}
		}
		
		return resultString;
	}
	
	/**
	 * Same join as the array version, e.g. ["x","y"] with "\n" gives "x\ny". An empty list returns
	 * null.
	 */
	public static String toString(List<String> list, String relationString)
	{
		String resultString = null;
		for (String innerString : list)
		{
			if (resultString == null)
			{
				resultString = innerString;
			}
			else
			{
				resultString = resultString + relationString + innerString;  
			}
		}
		
		return resultString;
	}
	
	/**
	 * Adds the separator only when both sides are non-empty: ("a","-","b") gives "a-b",
	 * ("a","-","") gives "a", and ("","-","b") gives "b". A null or empty origin returns
	 * appendedStr unchanged, even if it is null.
	 */
	public static String appendString(String originStr, String relationString, String appendedStr)
	{
		if (originStr != null && !originStr.equals(""))
		{
			if (appendedStr != null && !appendedStr.equals(""))
			{
				return originStr + relationString + appendedStr;
			}
			
			return originStr;
		}

		return appendedStr;
	}

	/**
	 * string转date类型date='YYYY-MM-DD'
	 *
	 * @param date
	 *            the date
	 * @param dateType
	 *            date的类型(yyyy-MM-dd) the date type
	 *
	 * @return the date type by string
	 */
	public static Date getDateByString(String date, String dateType) throws Exception
	{
		// An empty or null input returns null, while text that does not match dateType makes parse
		// throw to the caller.
		if (TextUtils.isEmpty(date))
		{
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateType);
		return sdf.parse(date);
	}

	/**
	 * date转时间String 字符串类型
	 *
	 * @param date
	 *            要转换的日期
	 * @param dateType
	 *            日期的字符串类型(yyyy-MM-dd)
	 *
	 * @return 转换后的String时间
	 */
	public static String getStringByDate(Date date, String dateType)
	{
		// Returns null, rather than throwing, for a null date or an empty pattern.
		if (date == null || TextUtils.isEmpty(dateType)) { return null; }
		return new SimpleDateFormat(dateType).format(date);
	}

	/**
	 * 获取当前时间的时间字符串
	 *
	 * @param dateType
	 *            返回字符串的样式 (yyyy-MM-dd)
	 * @return 当前时间的字符串
	 */
	public static String getStringByCurrentDate(String dateType)
	{
		return getStringByDate(new Date(), dateType);
	}

	/**
	 * 比较两时间的大小 startDate是否在endDate之后 [time1.getTime()-time2.getTime()>0]
	 * 时间格式为yyyy-MM-dd HH:mm:ss
	 *
	 * @param startDate
	 * @param endDate
	 * @return 开始时间大于结束时间，返回true，否则返回false
	 */
	public static Boolean compareTwoTimeSize(String startDate, String endDate)
	{
		try
		{
			// A missing end time counts as "start is after end" (true), and a missing start time
			// counts as false; this end check runs first, so two empty inputs give true.
			if (TextUtils.isEmpty(endDate))
			{
				return true;
			}
			else if (TextUtils.isEmpty(startDate))
			{
				return false;
			}
			Date date1 = getDateByString(startDate, "yyyy-MM-dd HH:mm:ss");
			Date date2 = getDateByString(endDate, "yyyy-MM-dd HH:mm:ss");
			// Strictly greater: equal times give false, e.g. "2000-01-01 10:00:00" against itself
			// yields false. A parse failure is caught below and also yields false.
			if (date1.getTime() - date2.getTime() > 0) { return true; }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public static String getString(String str)
	{
		// Maps null and the literal text "null" in any case, such as "NULL", to "", so the result
		// is never null.
		if (str==null || str.toLowerCase().equals("null") )
		{
			return "";
		}
		return str;
	}
	
	/**
	 * Opens an HTTP connection and decodes the response body into a Bitmap, blocking until done.
	 * Returns null if the URL, connection or decoding fails.
	 */
	public static Bitmap getBitmap(String url)
	{
		Bitmap bm = null;
		try
		{
			URL iconUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)iconUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bm;	
	}		
}
