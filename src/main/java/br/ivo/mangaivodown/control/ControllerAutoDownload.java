/*
 * Picks one pending chapter from the database, downloads its page images into the chapter folder,
 * and records the result. hasNewDownload selects and claims a chapter into the static field. run
 * then downloads it, normally on its own thread, and clears that field, so at most one chapter is
 * handled at a time. Progress goes to the notification and, through CNotify, to whichever Handler
 * last called getCurrentCapitulo. run does nothing unless hasNewDownload has first left a chapter
 * in place.
 */
package br.ivo.mangaivodown.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangaivodown.control.utils.InternetUtil;
import br.ivo.mangaivodown.control.utils.NotificationUtil;
import br.ivo.mangaivodown.control.utils.PrefsUtil;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.io.File;
import java.util.ArrayList;

public class ControllerAutoDownload implements Runnable {
	private final Context context;
	/**
	 * Set by getCurrentCapitulo; CNotify forwards progress to it only while it is non-null.
	 */
	private static Handler handle; //para atualizacao da atividade se ela estiver aberta
	/**
	 * Static so getCurrentCapitulo can report it without an instance; null means no chapter is
	 * claimed.
	 */
	private static InfoCapitulo chapter; //atualmente p/ comunicacao com atividade
	private CNotify notify = new CNotify();
	/**
	 * True for the whole of run, so the service loop does not start a second thread on this
	 * object.
	 */
	private boolean isRunning = false;

	public ControllerAutoDownload(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns true whenever a chapter is held. A new one is searched only when none is held, auto
	 * download is enabled and internet is up. States already marked as downloading now come before
	 * queued ones, and within each group new comes before plain. A queued pick is promoted to its
	 * "now" state and saved, so later searches find it first.
	 */
	public boolean hasNewDownload()
	{
		//verificar por um novo a baixar
		if(chapter == null && PrefsUtil.autoDownload(context) && InternetUtil.haveInternet(context))
		{
			DBCapitulo dbcapitulo = new DBCapitulo(context);			
			chapter = dbcapitulo.getFirstByEstado(InfoCapitulo.STATE_BAIXANDO_AGORA);
			if(chapter == null)
				chapter = dbcapitulo.getFirstByEstado(InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO);
			if(chapter == null)
				chapter = dbcapitulo.getFirstByEstado(InfoCapitulo.STATE_BAIXANDO_NOVO);
			if(chapter == null)
				chapter = dbcapitulo.getFirstByEstado(InfoCapitulo.STATE_BAIXANDO);
			if(chapter != null)
			{
				//se houver novo a baixar, atualiza o status dele no banco de dados
				if(chapter.getEstado() == InfoCapitulo.STATE_BAIXANDO_NOVO)
					chapter.setEstado(InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO);
				else if(chapter.getEstado() == InfoCapitulo.STATE_BAIXANDO)
					chapter.setEstado(InfoCapitulo.STATE_BAIXANDO_AGORA);
				dbcapitulo.AtualizarItem(chapter);
			}
			dbcapitulo.close();
		}		
		return (chapter == null) ? false : true;
	}
	
	@Override
	public void run() {	
		isRunning = true;
		Log.i("Ivo", "Thread started chapter");
		if(chapter != null && InternetUtil.haveInternet(context))
		{
			Log.i("Ivo", "Thread started chapter=" + chapter.getNomeCapitulo());
			NotificationUtil.showBaixando(context, chapter, context.getString(R.string.obtendodadosimagens));		
			HandlerUtil.handle(notify, chapter, context.getString(R.string.obtendodadosimagens));
			try {	
				String sUrl = "";
				// Spaces become %20 for a usable URL; the same encoded chapter URL is also sent as
				// referer for size checks and downloads.
				Log.i("Ivo", "Thread AutoDownload URL: " + chapter.getHtml().replaceAll(" ", "%20"));
				String sConteudo = CConnectData.getContentEx(chapter.getHtml().replaceAll(" ", "%20"));
				if(!TextUtils.isEmpty(sConteudo))
				{
					// The site's parser turns the chapter page into the list of page links.
					ITrata trata = TrataEscolha.get(chapter.getSite());
					ArrayList<String> lista = trata.getLinkImagensHtml(sConteudo);	
					if(lista.size() > 0)
					{
						int ncount = 0;
						int ncountTry = 0;
						int lastPosition = 0;
						File f;
						String sPath = ChapterUtil.getChapterPath(context, chapter) + "/";										
						for(ncount = 0; ncount < lista.size() && InternetUtil.haveInternet(context); ncount++)
						{					
							NotificationUtil.showBaixando(context, chapter, context.getString(R.string.baixando) + ((chapter.getEstado() == InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO) ? " " + context.getString(R.string.novo) : "") + ": " + context.getString(R.string.pagina) + " " + (ncount + 1) + " " + context.getString(R.string.de) + " " + lista.size());						
							HandlerUtil.handle(notify, chapter, (ncount + 1) + "/" + lista.size());					
							Log.i("Ivo", "Servico: Pagina Url:" + lista.get(ncount));
							// For this site the list already holds image URLs; for the others each
							// page is fetched and parsed for its image URL.
							if(chapter.getSite() == TrataEscolha.SITE_CENTRALDEMANGAS){
								sUrl = lista.get(ncount);
							}
							else{
								sConteudo = CConnectData.getContentEx(lista.get(ncount));								
								sUrl = trata.getUrlImagem(sConteudo);
								Log.i("Ivo", "Servico: Imagem Url:" + sUrl);
							}
							// Breaking leaves ncount below the list size, so the chapter keeps its
							// "now" state in the database and is picked again later.
							if(sUrl == null)
							{
								Log.i("Ivo", "sUrl esta nulo");
								break;
							}
							// A skipped page still advances ncount and counts toward completion.
							if(chapter.getSite() == TrataEscolha.SITE_MANGAFOX && (sUrl.indexOf("/media/") != -1 || !sUrl.endsWith(".jpg")))
							{
								Log.i("IvoLog", "sUrl tem /media/");
								continue;
							}					
							// Page index 6 gives "007.jpg", with "_" appended when the hide
							// preference is on.
							f = new File(sPath + String.format("%03d", ncount + 1) + ".jpg" + ((PrefsUtil.isHide(context)) ? "_" : ""));
							// A file whose length equals the remote size is kept, so a rerun
							// fetches only missing or partial pages.
							if(f.exists())
							{
								int iLenFile = CConnectData.getFileSize(sUrl, chapter.getHtml().replaceAll(" ", "%20"));	
								if(iLenFile == f.length())
								{
									Log.i("Ivo", "Servico: Tamanho do arquivo igual");
									continue;
								}
							}
							if(!CConnectData.downloadFileReferer(sUrl,
									sPath + String.format("%03d", ncount + 1) + ".jpg" + ((PrefsUtil.isHide(context)) ? "_" : ""), 
									chapter.getHtml().replaceAll(" ", "%20")))
							{
								NotificationUtil.showBaixando(context, chapter, context.getString(R.string.pagina) + " " + (ncount + 1) + " " + context.getString(R.string.de) + " " + lista.size() + " " + context.getString(R.string.erro));										
								HandlerUtil.handle(handle, chapter, context.getString(R.string.pagina) + " " + (ncount + 1) + " " + context.getString(R.string.de) + " " + lista.size() + " " + context.getString(R.string.erro));
								//repete a mesma pagina, ate 10 tentativas seguidas
								if(lastPosition != --ncount)
								{
									lastPosition = ncount;
									ncountTry = 0;
								}
								ncountTry++;
								if(ncountTry >= 10)
								{
									break;
								}
								try {
									// Waits ten seconds between attempts on a failed page.
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// Completion requires the loop to reach the end; a break or lost internet
						// leaves the stored state unchanged.
						if(ncount == lista.size() && lista.size() != 0)
						{
							//chapter successfully downloaded
							if(chapter.getEstado() == InfoCapitulo.STATE_BAIXANDO_NOVO || chapter.getEstado() == InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO)
								chapter.setEstado(InfoCapitulo.STATE_OK_NOVO);
							else
								chapter.setEstado(InfoCapitulo.STATE_OK);
							DBCapitulo dbcapitulo = new DBCapitulo(context);
							dbcapitulo.AtualizarItem(chapter);
							dbcapitulo.close();
							DBManga dbmanga = new DBManga(context);
							InfoManga manga = dbmanga.getItemByName(chapter.getNomeManga(), chapter.getSite());
							dbmanga.close();
							NotificationUtil.showChapterDownloaded(context, manga, chapter);
						}
					}
				}
				else
				{
					Log.i("Ivo", "Thread chapter conteudo esta vazio");
				}
			} catch (Exception e) {
				Log.i("Ivo", "Thread chapter exception=" + e.getMessage());
			}
			// Runs after success, failure or exception: listeners get a null update, the chapter
			// is released so hasNewDownload can claim the next one, and the progress notification
			// is removed.
			HandlerUtil.handle(notify, chapter, null);
			chapter = null;
			NotificationUtil.cancelBaixando(context);
		}
		isRunning = false;
		Log.i("Ivo", "Thread ended chapter");
	}
	
	/**
	 * Registers the caller's Handler for later updates and returns the chapter now held, or null.
	 */
	public static InfoCapitulo getCurrentCapitulo(Handler handle)
	{
		ControllerAutoDownload.handle = handle;
		return chapter;
	}
	
	/**
	 * Forwards each message as a fresh copy, since a Message that is being dispatched cannot be
	 * sent again.
	 */
	private class CNotify extends Handler
	{
		@Override
		public void handleMessage(Message msg) {			
			Log.i("Ivo", "MessageReceived in ControllerAutoDonwload");  
			if(handle != null)
			{
				Message message = new Message();
				message.what = msg.what;
				message.obj = msg.obj;
				handle.sendMessage(message);
			}
		}
	}

	public boolean isRunning() {
		return isRunning;
	}
}
