/*
 * Sends form-encoded HTTPS POST requests to the app's server and returns the response body as
 * text. getServerData adds a device entry to the caller's params, joins the server base URL with
 * one of the Method_ endpoint names, and passes both to postData. postData turns the map into a
 * body through getURLParams, writes it, and reads the reply only when the status is 200.
 * getNoticeUrl builds an image address under the server's notice folder without any network call.
 */
package net.valmemex.tmsearch.controller.server;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.buziLogic.util.DataUtility;
import net.valmemex.tmsearch.buziLogic.util.SystemInfoUtil;

public class ServerUtils {
	//validateLogin检查登陆
	public static final String Method_validateLogin = "validateLogin.do";
	//validateSignIn注册
	public static final String Method_validateSignIn = "validateSignIn.do";
	//getTMCategory获取分类
	public static final String Method_getTMCategory = "getTMCategory.do";
	//getSubTMCategory获取子分类
	public static final String Method_getSubTMCategory = "getSubTMCategory.do";
	//getTMPages获取分类分页数
	public static final String Method_getTMPages = "getTMPages.do";
	// getRand
	public static final String Method_getRand = "getRand.do";
	//getTMInfo获取分类tm信息
	public static final String Method_getTMInfo = "getTMInfo.do";
	/**
	 * 获取数据
	 * @param params --需要提交的数据(key,value)
	 * */
	public static String getServerData(Context context, String method, Map<String,String> params){
		// A null map is replaced so the device entry can still be added. A non-null map is changed
		// in place, so the caller's map keeps the spm key afterwards.
		if(params == null){
			params = new HashMap<String, String>();
		}
		//手机品牌+手机型号
		// Sent URL-encoded like every value: brand "A B" and model "C 1" give "A+B%23C+1".
		String spm = SystemInfoUtil.getDeviceBrand()+"#"+SystemInfoUtil.getSystemModel();
		// put overwrites any spm value the caller supplied.
		params.put("spm", spm);
		// The endpoint name is joined to the applet base URL read from string resources.
		String url = DataUtility.appendString(context.getString(R.string.url_https_server_applet), "", method);
		return postData(url, params);
	}
	
	//提交数据
    public static String postData(String path, Map<String, String> params){  
            //新建一个URL对象  
    	StringBuilder result = new StringBuilder();
            // Any exception, from URL parsing to reading, is printed and swallowed, so the caller
            // gets whatever text was gathered so far, usually an empty string.
            try {
            	URL url = new URL(path);  
                //打开一个HttpURLConnection连接  
                HttpsURLConnection  urlConn = (HttpsURLConnection)url.openConnection();  
                // The cast needs an https path; otherwise it throws and the catch below applies.
                // The verifier forwards every check to the platform default verifier.
                urlConn.setHostnameVerifier(new HostnameVerifier() {					
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});
                //设置是否向httpUrlConnection输出  
                urlConn.setDoOutput(true);  
                //设置是否从httpUrlConnection读入，默认情况下是true  
                urlConn.setDoInput(true);  
                //Post请求不能使用缓存  
                urlConn.setUseCaches(false);
                //设定请求的方法，默认是GET  
                urlConn.setRequestMethod("POST");  
                // 保持连接  
                urlConn.setRequestProperty("Connection", "Keep-Alive");
                // 设置字符编码  
                urlConn.setRequestProperty("Charset", "UTF-8");
                // The form-urlencoded type matches the key=value pairs joined with & that
                // getURLParams produces.
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");  
                //通过OutputStreamWriter(输出流)将信息写给服务器
                OutputStreamWriter writer = new OutputStreamWriter(urlConn.getOutputStream(), "UTF-8");
              writer.write(getURLParams(params));  
                writer.flush();                
                writer.close();                
                // Reading the status code sends the request and waits for the reply; the writer is
                // closed first so the whole body has been handed over.
                int code = urlConn.getResponseCode();  
                //如果返回值正常，数据在网络中是以流的形式得到服务端返回的信息  
                if (code == 200) {
                   //从流中读取响应信息  
                	InputStream in = urlConn.getInputStream();     
            		InputStreamReader isw = new InputStreamReader(in,"UTF-8");  
            		BufferedReader bufferedReader = new BufferedReader(isw);  
            		String outLine = null;
            		// readLine drops line breaks, so a multi-line reply is returned joined, e.g.
            		// "a\nb" comes back as "ab".
            		while((outLine = bufferedReader.readLine()) != null){
            			result.append(outLine);
            		}
            		bufferedReader.close();  
            		isw.close();
            		in.close();
                }  
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-200 status skips reading, so it also yields an empty string.
            return result.toString();
    }
    
    //服务器图片地址
    public static String getNoticeUrl(Context context, String vcode){
    	// File.separator is "/" on Android, so vcode "42" gives the server base URL followed by
    	// notice/42.png.
    	return context.getString(R.string.url_https_server)+"notice"+File.separator+vcode+".png";
    }
    
    /** 
     * 生成URL请求参数 
     */ 
    private static String getURLParams(Map<String, String> params) throws UnsupportedEncodingException { 
    	//将参数名和参数值用=和&拼接
    	String str = "";
    	//生产字符类型参数
    	for(Map.Entry<String,String> entry : params.entrySet()){
    		// Each value is URL-encoded as UTF-8, the body's charset, so "&", "=", "+" and "%" in it
    		// reach the server as typed. A null or empty value is sent as the bare key.
    		String value = entry.getValue() == null ? null : URLEncoder.encode(entry.getValue(), "UTF-8");
    		String pstr = DataUtility.appendString(entry.getKey(),"=",value);
    		// Each pair is added to the running string with "&". The order follows the map's
    		// iteration order, which is unspecified for the HashMap that getServerData creates.
    		str = DataUtility.appendString(str,"&", pstr);
    	}
    	return str;
    }
    
}
