/*
 * Decides whether downloading is allowed right now. It needs an active, connected network that
 * also matches the connection type stored in preferences, with "3" used when none is set. Unless
 * the preference is CConnectData.TYPE_ALL, a roaming network is rejected when the preference is
 * not TYPE_ROAMING. Otherwise the network's getType() must equal the preference number. A
 * non-numeric stored preference makes parseInt throw.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.ivo.mangas.CConnectData;

public class InternetUtil {
	
	public static boolean haveInternet(Context context){
		boolean bNet = true;
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
    	 
    	 if(info==null)
    		 bNet = false;
    	 
    	 // The bNet check comes first, so info is never dereferenced when it is null.
    	 if(bNet && !info.isConnected()){
    		 bNet=false;
    	 }
    	 String sConn = PrefsUtil.getConnectionType(context);
    	 if(sConn == null)
    		 sConn = "3";
    	 
    	 int iTypeNet = Integer.parseInt(sConn);
    	 
    	 if(bNet && (iTypeNet != CConnectData.TYPE_ALL)){
    		 if(info.isRoaming() && (iTypeNet != CConnectData.TYPE_ROAMING))
    			 bNet = false;
    		 else
    			 if(info.getType() != iTypeNet)
    				 bNet = false;
    	 }
    	 	
    	 	
    	return bNet;
	}
}
