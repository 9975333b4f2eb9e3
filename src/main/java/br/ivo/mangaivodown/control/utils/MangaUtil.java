/*
 * Starts image-loading tasks and refreshes one manga from its site. checkManga picks a
 * site-specific parser, notifies the start and downloads the page to a local file. From that file
 * it parses the manga details, refreshes the cover image, builds the chapter list, passes it to
 * ChapterUtil, records the newest chapter and saves the manga to the database before notifying the
 * finish. Any exception is logged and swallowed.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.ivo.mangaivodown.control.task.TaskLoadMangaImage;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.io.File;
import java.util.ArrayList;

public class MangaUtil {
	
	public static void setImage(InfoManga info,ImageView view,ProgressBar bar){
		// The loading work runs in the task's execute(); this method returns as soon as the task
		// is started.
		new TaskLoadMangaImage(info,view,bar).execute();
	}
	
	public static void setImage(String info,ImageView view,ProgressBar bar){
		new TaskLoadMangaImage(info,view,bar).execute();
	}
	
	public static void checkManga(Context context,InfoManga info,Handler notify){
		try {
			ITrata trata = TrataEscolha.get(info.getSiteType());		
			HandlerUtil.handleStart(notify, info);
			String path = DirSave.getLocalHtml(context, info);
			
			// When the page download fails, nothing is parsed or saved, but the finish message is
			// still sent below.
			if(CConnectData.downloadFileHtml(info.getHtml(),path)){
				Log.i("Ivo", "MangaUtil checkmanga URL: " + info.getHtml());
				
				String sConteudo = CConnectData.readFile(path);
				
				trata.getDataMangaInfo(sConteudo, info);
				
				String sImage = trata.getImageManga(sConteudo);
				//Atualizando imagem
				String sPathImage = DirSave.getLocalImage(context,info);
				File file = new File(sPathImage);
				if(!file.exists()){
					CConnectData.downloadFileHtml(sImage, sPathImage);
				}
				else{
					// The cover is downloaded again whenever the remote size reported by
					// getFileSize differs from the local file length.
					int iFileSize = CConnectData.getFileSize(sImage, null);
					if(iFileSize != file.length())
						CConnectData.downloadFileHtml(sImage, sPathImage);
				}
				//Pegando lista
				ArrayList<InfoCapitulo> list = trata.getMangaCapitulosHtml(sConteudo, info);
				ChapterUtil.trataDadosMangas(context, info, list);
				
				info.setEstado(InfoManga.ALL_INFORMATION);
				
				
				// Takes the first list entry as the latest chapter. An empty list throws here, and
				// the catch block then skips both the database save and the finish message.
				info.setUltimoCapitulo(list.get(0).getNomeCapitulo());
			
		
				DBManga dbManga = new DBManga(context);
				dbManga.AtualizarItem(info);
				dbManga.close();
			}
			// Not reached after an exception, so a receiver can see a start message with no
			// matching finish.
			HandlerUtil.handleFinished(notify, info);
		} catch (Exception e) {
			Log.e("Ivo", "checkManga: " + e.getMessage()); 
		}
		
	}
}
