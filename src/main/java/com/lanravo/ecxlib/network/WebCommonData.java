/*
 * Holds process-wide static web state: the site and cloud base URLs, the signed-in user,
 * credentials and the session cookie. Helpers build links from this state, and getUrlBitmap does a
 * blocking image download.
 */
package com.lanravo.ecxlib.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebCommonData {
	public static class User {
		public boolean islogin=false;
		public String url=null;
	}
	//settings: the site (personal centre, about, help, privacy) and the cloud platform
	public static String rootUrl="http://localhost:8080/";
	public static String yunUrl="http://localhost:8080/yun/";

	public static User user=new User();
	public static String schUserId=null;
	public static String schPassWord=null;
	//the cloud session
	public static String jsessionname="JSESSIONID";
	public static String jsessionid="";

	public static String getRootUrl(){
		return rootUrl;
	}
	public static String getYunUrl(){
		return yunUrl;
	}
	public static String getPrivacyUrl(String appname){
		// With a null appname the link ends at mobile/privacy; with "x" it gains ?app=x.
		return rootUrl+"mobile/privacy"+(appname==null?"":"?app="+appname);
	}
	public static String getCookieStr(){
		return jsessionname+"="+jsessionid;
	}
	/**
	 * Clears only the sign-in and session; the base URLs and the cookie name stay.
	 */
	public static void resetSession(){
		user.islogin=false;
		user.url=null;
		schUserId=null;
		schPassWord=null;
		jsessionid="";
	}
	/**
	 * This is a blocking network call, so it must run off the main thread. A non-200 reply, an
	 * exception or undecodable data gives null.
	 */
	public static Bitmap getUrlBitmap(String url){
		try{
			HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try{
				if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
					return null;
				}
				InputStream in=conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			}finally{
				conn.disconnect();
			}
		}catch(Exception e){
			return null;
		}
	}
}
