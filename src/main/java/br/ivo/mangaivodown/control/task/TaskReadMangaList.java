/*
 * Builds a manga's chapter list on a background thread with ChapterUtil.getList, which parses the
 * cached page and checks the chapter database. It then passes the list, with the given Handler, to
 * HandlerUtil.handle on the UI thread.
 */
package br.ivo.mangaivodown.control.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import java.util.ArrayList;

public class TaskReadMangaList extends AsyncTask<Void, Void, ArrayList<InfoCapitulo>>{
	final InfoManga manga;
	final Handler handle;
	final Context context;
	public TaskReadMangaList(Context context, Handler handle, InfoManga manga){
		this.manga = manga;
		this.handle = handle;
		this.context = context;
	}
	
	@Override
	protected ArrayList<InfoCapitulo> doInBackground(Void... unused) {
		return ChapterUtil.getList(context, manga);
	}

	@Override
	protected void onPostExecute(ArrayList<InfoCapitulo> result) {
		HandlerUtil.handle(handle, result);		
	}
}
