/*
 * Binds a downloaded-chapter tile: the name, a status label colored by ChapterUtil, a site icon
 * and a cover image. The cover is drawn from the cached bitmap when there is one; otherwise
 * TaskLoadMangaImage is started with the chapter, the image view and the progress bar.
 */
package br.ivo.mangaivodown.model;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.task.TaskLoadMangaImage;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;
import br.ivo.mangas.InfoCapitulo;

public class HolderDownloadedChapters extends IvoBaseHolder {

	private ProgressBar progressBar;
	private ImageView image;
	private ImageView icon;
	private TextView text;
	private TextView text_new;
		
	public HolderDownloadedChapters(View view) {
		super(view);
		
		if (view != null) {
			image = (ImageView) view.findViewById(R.id.imagem);
			icon = (ImageView) view.findViewById(R.id.icone);
			text = (TextView) view.findViewById(R.id.text);
			text_new = (TextView) view.findViewById(R.id.item_new);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		}
	}
	
	@Override
	public IvoBaseHolder newIntance(View view) {
		return new HolderDownloadedChapters(view);
	}
	
	@Override
	public void putValues(Object obj) {
		
		InfoCapitulo info = (InfoCapitulo) obj;
		
		text.setText(info.getNomeCapitulo());
		text_new.setText(ChapterUtil.getStrEstado(view.getContext(),info));		
		
		if (info.getBitmap() == null) {
		    // This branch leaves the visibility of the image and the spinner untouched and hands
		    // both views to the task.
		    new TaskLoadMangaImage(info , image, progressBar).execute();			    
		}else{
			// Both visibilities are set here so that a reused row does not keep a spinner showing
			// over the cached image.
			progressBar.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setImageBitmap((Bitmap) info.getBitmap());
		}
		
		ChapterUtil.setStatusColor(info , text_new);
		icon.setImageResource(ChapterUtil.getSiteImageResource(info.getSite()));
	}
	
	
}
