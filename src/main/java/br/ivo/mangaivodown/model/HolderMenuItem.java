/*
 * Binds a manga tile from an InfoManga: the last chapter text, a yellow badge when
 * DBCapitulo.existMangaNovo is true for that name and site, a cover image and a site icon. The
 * cover is the cached bitmap when present; otherwise MangaUtil.setImage receives the manga, the
 * image view and the progress bar.
 */
package br.ivo.mangaivodown.model;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.MangaUtil;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;
import br.ivo.mangas.InfoManga;

public class HolderMenuItem extends IvoBaseHolder {

	private ProgressBar progressBar;
	private ImageView image;
	private ImageView icon;
	private TextView text;
	private TextView text_new;
		
	public HolderMenuItem(View view) {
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
		return new HolderMenuItem(view);
	}
	
	@Override
	public void putValues(Object obj) {
		InfoManga info = (InfoManga) obj;
		
		text.setText(info.getUltimoCapitulo());
		
		// The database helper is closed right after this single lookup, before any image work
		// starts.
		DBCapitulo dbCap = new DBCapitulo(view.getContext());			
		boolean mangaNovo = dbCap.existMangaNovo(info.getName(), info.getSiteType());
		if (mangaNovo) {
			text_new.setVisibility(View.VISIBLE);
			text_new.setBackgroundColor(
					text_new.getContext().getResources().getColor(R.color.color_yellow));
		}else{
			// GONE removes the badge's space entirely when there is nothing new.
			text_new.setVisibility(View.GONE);
		}
		dbCap.close();
		
		if (info.getBitmap() == null) {
			MangaUtil.setImage(info, image, progressBar);
						
		}else{
			// The spinner and image visibility are reset here because a tile may be rebound after
			// showing a loading state.
			progressBar.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setImageBitmap((Bitmap) info.getBitmap());
		}
		
		icon.setImageResource(ChapterUtil.getSiteImageResource(info.getSiteType()));
		
	}
	
	
}
