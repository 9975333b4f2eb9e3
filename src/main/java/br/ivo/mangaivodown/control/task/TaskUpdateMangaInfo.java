/*
 * Runs MangaUtil.checkManga for one manga on a background thread and passes the Handler along. The
 * task posts nothing itself when it finishes.
 */
package br.ivo.mangaivodown.control.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.ivo.mangaivodown.control.utils.MangaUtil;
import br.ivo.mangas.InfoManga;

public class TaskUpdateMangaInfo extends AsyncTask<Void, Void, Void>{
	final InfoManga manga;
	final Handler handle;
	final Context context;
	public TaskUpdateMangaInfo(Context context, Handler handle, InfoManga manga){
		this.manga = manga;
		this.handle = handle;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		MangaUtil.checkManga(context, manga, handle);
		return null;
	}
}
