package br.ivo.mangaivodown.control.receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.ivo.mangaivodown.control.ControllerService;

/**
 * Runs ControllerService on its own thread, once per service instance however often the service
 * is started. The controller is built here, on the main thread, because its handlers are created
 * in its constructor.
 */
public class IvoServiceManager extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new ControllerService(this)).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
