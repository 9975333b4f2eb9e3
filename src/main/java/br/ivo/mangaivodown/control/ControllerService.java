/*
 * Long-running loop for a background thread. It first reposts notifications for downloaded
 * chapters not yet viewed. After that, every two seconds it starts the auto-download worker when
 * that worker is idle and has a chapter. Once per configured period it checks each unfinished
 * manga for updates. The manga being checked sits in a static field, and its progress is relayed
 * through CNotify to the Handler registered via getCurrentManga.
 */
package br.ivo.mangaivodown.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.InternetUtil;
import br.ivo.mangaivodown.control.utils.MangaUtil;
import br.ivo.mangaivodown.control.utils.NotificationUtil;
import br.ivo.mangaivodown.control.utils.PrefsUtil;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import java.util.ArrayList;

public class ControllerService implements Runnable
{	
	final Context context;
	final ControllerAutoDownload autoDownload;
	public static Handler handle; //para atualizacao da atividade se ela estiver aberta
	private static InfoManga infoManga; //atualmente verificado p/ comunicacao com atividade
	final CNotify notify = new CNotify(); 

	public ControllerService(Context context) {		
		this.context = context;	
		autoDownload = new ControllerAutoDownload(context);
	}
	
	@Override
	public void run() {					
		Looper.prepare();
		NotificationUtil.cancelAllNotifications(context);
		checkDBForNewChapters();
		while(true)
		{
			// Exceptions are caught per pass, so a failing pass, such as a non-numeric period,
			// does not end the thread; it retries two seconds later.
			try{ 			
				Thread.sleep(2000);
				// Checking isRunning first matters, since hasNewDownload stays true while a
				// chapter is held and would otherwise start a second thread on it.
				if(!autoDownload.isRunning() && autoDownload.hasNewDownload())
				{
					Thread t = new Thread(autoDownload);
					t.start();
				}
				// The period preference is in hours: "6" gives 6 × 3,600,000 = 21,600,000 ms after
				// the last check.
				int periodInMillis = 3600000*Integer.parseInt(PrefsUtil.getPeriodoAtualizacao(context));
				if(PrefsUtil.getLastTime(context) + periodInMillis < System.currentTimeMillis())
				{			
					if(InternetUtil.haveInternet(context))
						verificaManga();
					// The time is stored even without internet, so an offline check waits a full
					// period before the next try.
					PrefsUtil.setLasTime(context, System.currentTimeMillis());
				}				
			}
			catch(Exception e)
			{
				Log.e("Ivo", "TaskControllerService exception: " + e.getMessage());
			}
		}
	}
	
	private void checkDBForNewChapters()
	{
		DBCapitulo dbcapitulo = new DBCapitulo(context);
		DBManga dbmanga = new DBManga(context);
		//check for new chapters not yet viewed
		ArrayList<InfoCapitulo> listNovos = dbcapitulo.getListByEstado(InfoCapitulo.STATE_OK_NOVO);
		for(InfoCapitulo capitulo : listNovos)
		{
			InfoManga manga = dbmanga.getItemByName(capitulo.getNomeManga(), capitulo.getSite());					
			NotificationUtil.showChapterNew(context, manga, capitulo);
		}
		dbmanga.close();
		dbcapitulo.close();
	}
	
	private void verificaManga()
	{		
		DBManga dbmanga = new DBManga(context);
		ArrayList<InfoManga> list = dbmanga.getList();
		dbmanga.close();
		
		for (InfoManga manga : list) 
		{
			// Completed mangas are skipped; infoManga is set before the check so getCurrentManga
			// reports the one in progress.
			if (manga.getEstado() != InfoManga.COMPLETED) 
			{
				infoManga = manga;
				NotificationUtil.show(context, manga);		
				MangaUtil.checkManga(context, manga, notify);
			}
		}
		NotificationUtil.cancel(context);
		// Cleared after every manga is checked, so getCurrentManga returns null between checks.
		infoManga = null;
	}		
	
	private class CNotify extends Handler
	{
		@Override
		public void handleMessage(Message msg) {			
			Log.i("Ivo", "MessageReceived in ControllerService");  
			if(handle != null)
			{
				Message message = new Message();
				message.what = msg.what;
				message.obj = msg.obj;
				handle.sendMessage(message);			
			}
		}
	}
	
	public static InfoManga getCurrentManga(Handler handle)
	{
		ControllerService.handle = handle;
		return infoManga;
	}
}
