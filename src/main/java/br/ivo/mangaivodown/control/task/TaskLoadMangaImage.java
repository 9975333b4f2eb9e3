/*
 * Decodes one image file off the UI thread and shows it in an ImageView, with an optional progress
 * bar. The constructor picks the file: the first entry in a chapter's folder, a manga's cached
 * image path, or a given path. onPostExecute shows the bitmap or a no_image placeholder. It then
 * stores the result, null included, on the manga or chapter the task was built from.
 */
package br.ivo.mangaivodown.control.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.DirSave;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.io.File;

public class TaskLoadMangaImage extends AsyncTask<Void, Void, Bitmap>{

	final String sFile;
	final ImageView imageView;
	final ProgressBar progressBar;

	InfoManga manga;
	InfoCapitulo capitulo;

	public TaskLoadMangaImage(InfoCapitulo capitulo, ImageView imageView, ProgressBar progressBar) {
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.capitulo = capitulo;
        // The chapter folder is the storage root plus the site name, manga name and chapter name,
        // each followed by a slash.
        String dir = DirSave.getLocal(imageView.getContext()) + TrataEscolha.getSiteName(capitulo.getSite()) + "/" + capitulo.getNomeManga() + "/" + capitulo.getNomeCapitulo() + "/";
		File fDir = new File(dir);
		String sPath = null;
		if(fDir.exists())
		{
			String[] lista = fDir.list();
			if(lista != null && lista.length > 0)
			{
				// File.list promises no order, so the chosen file is whatever entry the file
				// system lists first. A missing or empty folder leaves sFile null, which later
				// shows the placeholder.
				sPath = dir + lista[0]; 
			}
		}
		sFile = sPath;
	}

	public TaskLoadMangaImage(InfoManga manga, ImageView imageView, ProgressBar progressBar) {
		this.sFile = DirSave.getLocalImage(imageView.getContext(), manga);
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.manga = manga;
	}
	
	public TaskLoadMangaImage(String file, ImageView imageView, ProgressBar progressBar) {
		this.sFile = file;
		this.imageView = imageView;
		this.progressBar = progressBar;
		
		// Only this constructor shows the progress bar and hides the image up front; the other two
		// leave visibility alone until onPostExecute.
		if(progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		imageView.setVisibility(View.GONE);
	}

	@Override
	protected Bitmap doInBackground(Void... unused) {
		if(sFile != null)
		{
			File f = new File(sFile);
			if(f.exists())
			{
				try
				{
					// decodeFile returns null for a file it cannot decode, and that null ends in
					// the placeholder just like a missing file.
					return BitmapFactory.decodeFile(sFile);
				}
				catch(Exception e){
					Log.e("Ivo", "TaskLoadMangaImage exception=" + e.getMessage());
				}
			}
			
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if(progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
		imageView.setVisibility(View.VISIBLE);

		if(bitmap == null)
		{
			imageView.setImageResource(R.drawable.no_image);
		}
		else
		{
			imageView.setImageBitmap(bitmap);
		}
		
		if(manga != null)
		{
			manga.setBitmap(bitmap);
		}
		if(capitulo != null)
		{
			capitulo.setBitmap(bitmap);
		}
    }

}
