/*
 * Starts IvoServiceManager with the receiving context on every broadcast this receiver gets,
 * whatever the intent's action.
 */
package br.ivo.mangaivodown.control.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IvoBootLoader extends BroadcastReceiver {
	@Override    
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, IvoServiceManager.class)); 
	}
}
