/*
 * Thin wrappers that read and write the app's settings through SharedPreferenceUtils, each under a
 * fixed key. getConnectionType can return null, which InternetUtil replaces with "3". The update
 * period falls back to "1" when unset. The last-time value is written by setLasTime and read back
 * by getLastTime under the same key.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;

public class PrefsUtil {
	 
	public static boolean isHide(Context context){
		return SharedPreferenceUtils.getBoolean(context, "hide");
	}
	
	public static String getConnectionType(Context context){
		return SharedPreferenceUtils.getString(context, "connection");
	}
	
	public static String getPeriodoAtualizacao(Context context){
		// Returned as a string; callers parse it, and "1" is used when no value is stored.
		String ret = SharedPreferenceUtils.getString(context, "periododeatualizacao");
		if(ret == null)
			ret = "1";
		
		return ret;
	}
	
	
	public static long getLastTime(Context context){
		return SharedPreferenceUtils.getLong(context, "lasttime");
	}
	
	/**
	 * Stores the value that getLastTime reads back under "lasttime".
	 */
	public static void setLasTime(Context context,long lastTime){
		SharedPreferenceUtils.write(context, "lasttime",lastTime);
	}
	
	public static boolean autoDownload(Context context){
		if( !SharedPreferenceUtils.isSet(context,"autodownload")){
		}
		return SharedPreferenceUtils.getBoolean(context, "autodownload");
	}
	
	
}
