/*
 * Static helpers for a game's Android layer that read channel identifiers, string resources and
 * manifest meta-data, query device and network state, open URLs and clear the app's internal files
 * directory. Nearly every top-level method reads the shared static Context stored by saveContext.
 * Most return an empty string while it is null, but DeleteFolder, deleteDirectory and
 * is_NetWork_Available use it unchecked, so saveContext must run first. MMChannel is mostly
 * self-contained: it joins a resource prefix with a channel ID parsed once from a classpath XML
 * file and cached.
 */
package com.zm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZCocos2dxHelper{
	/**
	 * Builds the sub-channel string from the "mm_prefix" string resource and the channel element
	 * of mmiap.xml, and exposes the resource lookup the outer getters reuse.
	 */
	public static class MMChannel{
		private static final String CHANNEL_FILE = "mmiap.xml";
		/**
		 * Cache for the parsed channel. Empty means not yet loaded or the last parse failed, so a
		 * non-empty value is returned without reading the file again.
		 */
		private static String mMMChannelID  = "";
		private static String LoadChannelID(Context context){
			// A null context returns the cache as it stands, which is "" if nothing was loaded
			// before.
			if( !TextUtils.isEmpty( mMMChannelID ) || null == context ){
				return mMMChannelID;
			}
			
			String xml = getResFileContent( context, CHANNEL_FILE);
			if( TextUtils.isEmpty( xml ) ){
				return "";
			}
			
			try {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();				
				XmlPullParser xmlPullParser = pullFactory.newPullParser();
				// The text comes from getResFileContent with its line breaks removed, so only
				// markup structure matters here, not layout.
				xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()),"utf-8");
				
				int xmlEventType = xmlPullParser.getEventType();
				
				while(xmlEventType != XmlPullParser.END_DOCUMENT){
					switch (xmlEventType){
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:	
							// Every channel start tag overwrites the field, so the last one wins:
							// two tags holding A then B leave B.
							if("channel".equals(xmlPullParser.getName())){								
								mMMChannelID = xmlPullParser.nextText();
							}							
							break;
						case XmlPullParser.END_TAG:
							break;
					}
					xmlEventType = xmlPullParser.next();
				}
			} catch (XmlPullParserException e) {
				// A parse failure leaves the field empty, so the next call parses the file again.
				mMMChannelID = "";
				e.printStackTrace();
			} catch (IOException e) {
				mMMChannelID = "";
				e.printStackTrace();
			}
			return mMMChannelID;
		}
		/**
		 * Reads through the class loader of the context's class, so the file must be a Java
		 * classpath resource, not an Android asset. Returns null when it is missing or a read
		 * fails.
		 */
		private static String getResFileContent(Context context,String fileName) {
			StringBuilder sb = null;
			InputStream is = context.getClass().getClassLoader().getResourceAsStream(fileName);
			if(null != is) {
				sb = new StringBuilder();
				BufferedReader bfRead = new BufferedReader(new InputStreamReader(is));
				try {
					// readLine drops line terminators, so lines are joined directly: "<a>" and
					// "<b>" on two lines become "<a><b>".
					while(bfRead.ready()) {
						sb.append(bfRead.readLine());
					}
					bfRead.close();
				} catch (IOException e) {
					return null;
				}
				return sb.toString();
			}
			return null;
		}
		
		private static String getMMPrefix(Context context){
			if( context == null ){
				return "";
			}
			Resources rec = context.getResources();
			if( rec == null ){
				return "";
			}			
			// getIdentifier yields 0 when no such resource exists, which the id > 0 check turns
			// into "".
			int id = rec.getIdentifier("mm_prefix", "string", context.getPackageName());
			String ret = "";			
			if( id > 0 ){
				ret = rec.getString(id);
			}			
			return ret;
		}
		
		
		public static String getMMSubChannel(Context context){
			String prefix = getMMPrefix(context);	
			
			String channelId = LoadChannelID(context);
			
			// Either part may be empty. With prefix "abc" and channel "123" the result is
			// "abc123", and with no prefix resource it is just "123".
			return prefix+channelId;
		}
		
		public static String GetResourceString(Context context,String resName){
			String ret = "";
			if( context == null ){
				return ret;
			}
			
			Resources rec = context.getResources();
			// An unknown resource name gives id 0 and the method returns "".
			int id = rec.getIdentifier(resName, "string", context.getPackageName());
			if( id > 0 ){
				ret = rec.getString(id);
			}				
			return ret;
		}		
	}
	/**
	 * Set by saveContext and read by almost every outer method.
	 */
	private static Context mContext = null;   
    @SuppressLint("NewApi") 
    public static String getClipboard(){ 
    	return "";
    } 
	
	public static String getMacAddress() {
		String retString = "";
			if( null != mContext ){
		    	WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		    	// Returns "" when the Wi-Fi manager is unavailable or Wi-Fi is switched off.
		    	if( null != wifi && wifi.isWifiEnabled()){
		    		WifiInfo info = wifi.getConnectionInfo();
		    		if( null != info )
		    			retString = info.getMacAddress();
		    	}
	    	}
    	return retString;
    }
	
	/**
	 * Clears the app's internal files directory through deleteDirectory, which keeps the root
	 * itself and any file whose path contains "account.dat".
	 */
	public static void DeleteFolder(){  
		String 		foldername 	= mContext.getFilesDir().getAbsolutePath();  
		File 		myFilePath 	= new File(foldername);  
		if( myFilePath.exists() ){  
			if (myFilePath.isFile()) {  
				deleteFile(foldername);  
			}else {  
				deleteDirectory(foldername);  
			}  
		}  
	}
	/**
	 * Deletes depth-first and stops at the first failing entry, returning false so each enclosing
	 * call also stops.
	 */
	public static boolean deleteDirectory(String sPath) {  
		//如果sPath不以文件分隔符结尾，自动添加文件分隔符   
		if (!sPath.endsWith(File.separator)) {  
			sPath = sPath + File.separator;  
		}  
		File dirFile = new File(sPath);  
		//如果dir对应的文件不存在，或者不是一个目录，则退出   
		if (!dirFile.exists() || !dirFile.isDirectory()) {  
			return false;  
		}  
		boolean flag = true;  
		//删除文件夹下的所有文件(包括子目录)   
		File[] files = dirFile.listFiles();  
		for (int i = 0; i < files.length; i++) {  
			if (files[i].isFile()) {  
				flag = deleteFile(files[i].getAbsolutePath());  
				if (!flag) break;  
			} else {  
				flag = deleteDirectory(files[i].getAbsolutePath());  
				if (!flag) break;  
			}  
		}  
		if (!flag) return false;  
		  
		// 不删除应用的 files 根目录本身
		if( sPath.equals( mContext.getFilesDir().getAbsolutePath() + File.separator ) ){  
			return true;  
		}  
		//删除当前目录   
		return dirFile.delete();  
	}
	public static boolean deleteFile(String sPath) {  
		boolean flag = false;  
		// 保留账号文件 account.dat
		if( sPath.contains("account.dat") ){  
			return true;  
		}  
		File file = new File(sPath);  
		// 路径为文件且不为空则进行删除   
		if (file.isFile() && file.exists()) {  
			file.delete();  
			flag = true;  
		}  
		return flag;  
	}
	
	
	public static void installApk(){			
	}
	public static void openUrl(String url){
		if( null != mContext ){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);  
			intent.setData(Uri.parse(url));  
			mContext.startActivity(intent);  
		}
	}
	/**
	 * Bundle.getString returns null when the "pay_channel" key is absent, so callers can get null
	 * as well as "".
	 */
	public static String getPayChannel(){
		if( null != mContext){
			try {				
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);		
				String channel = appInfo.metaData.getString("pay_channel");			
				return channel;  
			} catch (NameNotFoundException e) {				
				e.printStackTrace();
			}	
		}
		return "";
	}
	public static String getAcountChannel(){
		if( null != mContext){
			try {				
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);		
				String channel = appInfo.metaData.getString("account_channel");			
				return channel;  
			} catch (NameNotFoundException e) {				
				e.printStackTrace();
			}	
		}
		return "";
	}
	/**
	 * Reads the same "pay_channel" key as getPayChannel, so both return the same value.
	 */
	public static String getChannel(){
		if( null != mContext){
			try {				
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);		
				String channel = appInfo.metaData.getString("pay_channel");			
				return channel;  
			} catch (NameNotFoundException e) {				
				e.printStackTrace();
			}	
		}
		return "";
	}
	public static String getSdkIndex(){
		if( null != mContext){
			try {				
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);		
				// Bundle.getInt returns 0 for a missing key, which becomes "0".
				String ret = String.valueOf(appInfo.metaData.getInt("sdk_index"));  
				return ret;
			} catch (NameNotFoundException e) {				
				e.printStackTrace();
			}	
		}
		return "";
	}
	public static String getSDCardPath(){
		File path = Environment.getExternalStorageDirectory();
		return path.getPath();
	}
	public static String getSDpath() {
		File sdDir = Environment.getExternalStorageDirectory();
		// java.io.File collapses the doubled separator. mkdir creates only the last level, and its
		// result is ignored, so the path is returned even if creation failed.
		sdDir = new File(sdDir.getPath() + "//" + "com.game.cld");
		if( !sdDir.exists()){
			sdDir.mkdir();
		}
		return sdDir.getAbsolutePath();
	}
	/**
	 * Must be called before the other outer methods, several of which need this context.
	 */
	public static void saveContext(Context c){
		ZCocos2dxHelper.mContext = c;
	}
	
	public static String getImsi(){
		if( null != mContext ){
			// Any exception, such as a SecurityException when the phone-state permission is
			// missing, is swallowed and "" is returned. The ICCID and IMEI getters follow the same
			// pattern.
			try{
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				if( null != tm ){					
					String ret = tm.getSubscriberId();
					if( null != ret )
						return ret;
				}
			}catch( Exception e){
				
			}
		}
		return "";
	}
	
	public static String getIccid(){
		if( null != mContext ){
			try{
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				if( null != tm ){					
					String ret = tm.getSimSerialNumber();
					if( null != ret )
						return ret;
				}
			}catch( Exception e){
				
			}
		}
		return "";
	}
	
	public static String getImei(){
		if( null != mContext ){
			try{
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				if( null != tm ){					
					String ret = tm.getDeviceId();
					if( null != ret )
						return ret;
				}
			}catch( Exception e){
				
			}
		}
		return "";
	}
	
	@SuppressWarnings("deprecation")
	public static boolean is_NetWork_Available(){
		ConnectivityManager cm;
		if( null != (cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)) ){
				// True only when there is an active network and it reports itself available.
				if( null != cm.getActiveNetworkInfo() && cm.getActiveNetworkInfo().isAvailable())
					return true;
		}
		return false;
	}
	
	public static String getAppid(){
		String ret = "";
		if( null != mContext ){
			// GetResourceString already returns "" for a missing resource, so the empty check
			// below leaves ret as "".
			ret = MMChannel.GetResourceString(mContext, "mz_appid");	
			Log.d("aee","getAppid:"+ret);
			if( TextUtils.isEmpty(ret) )
				ret = "";
		}
		Log.d("aee","getAppid2:"+ret);
		return ret;
	}
	public static String getApkKey(){
		if( null != mContext ){
			String ret = MMChannel.GetResourceString(mContext, "mz_appkey");
			if( !TextUtils.isEmpty(ret) ){
				return ret;
			}
		}
		return "";
	}
	
	public static String getApkVersion(){
		if( null != mContext ){
			String ret = MMChannel.GetResourceString(mContext, "apkversion");
			if( !TextUtils.isEmpty(ret) ){
				return ret;
			}
		}
		return "";
	}
	
	
	public static String getChannelid(){
		String ret="";
		if(null!=mContext){
			try {	
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);	
				 // Becomes null when the "channelid" meta-data key is absent, and that null is
				 // returned.
				 ret = appInfo.metaData.getString("channelid");	
				 Log.d("aee","channelid:"+ret);
			} catch (NameNotFoundException e) {				
				e.printStackTrace();
			}
		}
		Log.d("aee","channelid:"+ret);
		return ret;
	}
	public static String getOtherChannel(){
		if( null != mContext ){
			String ret = MMChannel.GetResourceString(mContext, "mz_otherchannel");
			if( !TextUtils.isEmpty(ret) ){
				return ret;
			}
		}
		// Defaults to "0" rather than "" when the resource is missing or empty.
		return "0";
	}
}
